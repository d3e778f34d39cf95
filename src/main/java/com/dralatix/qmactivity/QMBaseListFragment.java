package com.dralatix.qmactivity;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.tech2016.R;

/**
 * Fragment showing a list, or in its place the empty view (emptyDetailsView) with an icon, a
 * title and a message when the list has no rows.
 */
public abstract class QMBaseListFragment<ListViewType extends View, ListAdapter extends Adapter> extends QMFragment {

    protected ListViewType mListView;
    protected View mEmptyDetailsView;

    @Override
    protected void initUI() {
        super.initUI();
        setupBaseListFragment();
        styleViews();
    }

    /**
     * Finds the list (listView) and the empty view in the fragment's view.
     */
    protected void setupBaseListFragment() {
        mListView = (ListViewType) mView.findViewById(R.id.listView);
        mEmptyDetailsView = mView.findViewById(R.id.emptyDetailsView);
        if (mEmptyDetailsView != null) {
            mEmptyDetailsView.setBackgroundColor(styleSheet.getBackgroundColor());
        }
    }

    @Override
    protected String getAnalyticsViewKey() {
        return "list";
    }

    protected abstract int getListViewFirstVisiblePosition();

    protected abstract ListAdapter getListViewAdapter();

    protected abstract void setListViewSelectionFromTop(int position, int y);

    protected abstract void setListViewAdapter(ListAdapter adapter);

    /**
     * The listener of row taps; none by default.
     */
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return null;
    }

    /**
     * Shows the adapter in the list, keeping the first visible row when an adapter was shown
     * already. Without rows, the empty view shows the placeholder (the drawable, else the
     * resource), the title and the message.
     */
    protected void setListAdapter(ListAdapter adapter, int placeholderResourceId, Drawable placeholderDrawable,
                                  String title, String message) {
        boolean hadAdapter = getListViewAdapter() != null;
        int firstVisiblePosition = hadAdapter ? getListViewFirstVisiblePosition() : 0;
        setListViewAdapter(adapter);
        if (hadAdapter) {
            setListViewSelectionFromTop(firstVisiblePosition, 0);
        }
        if (adapter == null || adapter.getCount() == 0) {
            setListHeaderMessage(placeholderResourceId, placeholderDrawable, title, message);
        } else {
            setViewVisibility(mEmptyDetailsView, View.GONE);
            setViewVisibility(mListView, View.VISIBLE);
        }
    }

    /**
     * Puts the empty view, with this placeholder, title and message, in the list's place.
     */
    protected void setListHeaderMessage(int placeholderResourceId, Drawable placeholderDrawable, String title, String message) {
        if (mEmptyDetailsView == null) {
            return;
        }
        ImageView iconView = (ImageView) mEmptyDetailsView.findViewById(R.id.background_icon_imageView);
        if (placeholderDrawable != null) {
            iconView.setImageDrawable(placeholderDrawable);
            iconView.setVisibility(View.VISIBLE);
        } else if (placeholderResourceId != 0) {
            iconView.setImageResource(placeholderResourceId);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
        setEmptyText((TextView) mEmptyDetailsView.findViewById(R.id.title_textView), title, styleSheet.getTitleColor());
        setEmptyText((TextView) mEmptyDetailsView.findViewById(R.id.subtitle_textView), message, styleSheet.getSubtitleColor());
        setViewVisibility(mListView, View.GONE);
        mEmptyDetailsView.setVisibility(View.VISIBLE);
    }

    private void setEmptyText(TextView textView, String text, int color) {
        textView.setText(text);
        textView.setTextColor(color);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private static void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
