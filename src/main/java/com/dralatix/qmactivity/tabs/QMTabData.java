package com.dralatix.qmactivity.tabs;

import com.dralatix.qmactivity.QMFragment;

/**
 * One tab of a pager: its title and the fragment it shows.
 */
public class QMTabData {

    private final String mTabTitle;
    private final QMFragment mFragment;

    public QMTabData(String tabTitle, QMFragment fragment) {
        mTabTitle = tabTitle;
        mFragment = fragment;
    }

    public String getTabTitle() {
        return mTabTitle;
    }

    public QMFragment getFragment() {
        return mFragment;
    }
}
