/*
 * Adds an overload that wraps two listeners into one SwipeRefreshLayout listener, so the screen
 * hears of a pull through QMSwipeRefreshListener before the refresh itself begins.
 */
package com.dralatix.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;

/**
 * Pull-to-refresh layout that also tells its screen when a pull starts a refresh.
 */
public class QMSwipeRefreshLayout extends SwipeRefreshLayout {

    public QMSwipeRefreshLayout(Context context) {
        super(context);
    }

    public QMSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A pull calls swipeListener.onActivitySwipeRefreshing(), then refreshListener.onRefresh().
     */
    public void setOnRefreshListener(final OnRefreshListener refreshListener, final QMSwipeRefreshListener swipeListener) {
        // This replaces any listener set before; the wrapper calls both arguments on each pull, so
        // neither may be null.
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeListener.onActivitySwipeRefreshing();
                refreshListener.onRefresh();
            }
        });
    }
}
