package com.dralatix.core.view;

import android.util.SparseArray;
import android.view.View;

/**
 * Keeps a row's views by id, found once in the row's view and read back from its tag.
 */
public class ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    /**
     * Finds the view with this id in the parent and keeps it.
     */
    public void putViewFromParent(View parent, int id) {
        mViews.put(id, parent.findViewById(id));
    }

    /**
     * Nothing reads the row's view back, so the holder does not keep it.
     */
    public void putParent(View parent) {
    }

    public View get(int id) {
        return mViews.get(id);
    }
}
