/*
 * Adapts the base list fragment's list-view hooks to a StickyListHeadersListView with a
 * StickyListHeadersAdapter. Each hook forwards directly to mListView, and the fragment inflates
 * the list_view_sticky_new layout.
 */
package com.dralatix.qmactivity;

import com.dralatix.tech2016.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public abstract class QMStickyListFragment extends QMBaseListFragment<StickyListHeadersListView, StickyListHeadersAdapter> {

    //#######################################
    // Data and Loaders
    //#######################################
    @Override
    protected int getListViewFirstVisiblePosition() {
        return mListView.getFirstVisiblePosition();
    }

    @Override
    protected StickyListHeadersAdapter getListViewAdapter() {
        return mListView.getAdapter();
    }

    @Override
    protected void setListViewSelectionFromTop(int position, int y) {
        // y is the pixel offset of the item from the top edge of the list, passed on unchanged.
        mListView.setSelectionFromTop(position, y);
    }

    @Override
    protected void setListViewAdapter(StickyListHeadersAdapter adapter) {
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
