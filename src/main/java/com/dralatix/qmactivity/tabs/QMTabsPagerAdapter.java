/*
 * Feeds a FragmentPagerAdapter from a list of tab entries. A page position maps directly to a list
 * index, for both the fragment and the title.
 */
package com.dralatix.qmactivity.tabs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the tabs' fragments, in list order, titled by the tabs' titles.
 */
public class QMTabsPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<QMTabData> mTabs;

    public QMTabsPagerAdapter(FragmentManager fragmentManager, ArrayList<QMTabData> tabs) {
        super(fragmentManager);
        // The list is held by reference, not copied, so later changes to it show through getCount
        // and getItem.
        mTabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to size-1 throws IndexOutOfBoundsException from the list.
        return mTabs.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabs.get(position).getTabTitle();
    }
}
