package com.dralatix.conference.activityfeed.adapter;

/**
 * A screen with pull-to-refresh, told when its refresh starts and when it is over.
 */
public interface QMSwipeRefreshListener {

    void onActivitySwipeRefreshing();

    void onActivitySwipeReset();
}
