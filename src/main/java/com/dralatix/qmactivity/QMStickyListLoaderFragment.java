/*
 * Adapts the loader-based list fragment to a StickyListHeadersListView, leaving the adapter type
 * to subclasses. Each hook forwards directly to mListView, and the layout is list_view_sticky_new.
 */
package com.dralatix.qmactivity;

import com.dralatix.tech2016.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public abstract class QMStickyListLoaderFragment<Adapter extends StickyListHeadersAdapter, AdapterDataType> extends QMListLoaderFragment2<StickyListHeadersListView,Adapter, AdapterDataType> {

    //#######################################
    // Data and Loaders
    //#######################################
    @Override
    protected int getListViewFirstVisiblePosition() {
        return mListView.getFirstVisiblePosition();
    }

    @Override
    protected Adapter getListViewAdapter() {
        // Unchecked cast: the type argument is erased, so an adapter of another type set on the
        // list fails only where a caller uses it as Adapter.
        return (Adapter) mListView.getAdapter();
    }

    @Override
    protected void setListViewSelectionFromTop(int position, int y) {
        mListView.setSelectionFromTop(position, y);
    }

    @Override
    protected void setListViewAdapter(Adapter adapter) {
        // Subclasses may override this; the standard list fragment turns off sticky headers before
        // it sets the adapter.
        mListView.setAdapter(adapter);
    }

    //#######################################
    // View setup and styling
    //#######################################
    @Override
    protected int getFragmentLayout() {
        return R.layout.list_view_sticky_new;
    }
}
