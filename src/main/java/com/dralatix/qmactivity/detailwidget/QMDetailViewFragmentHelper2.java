package com.dralatix.qmactivity.detailwidget;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * A detail helper whose sections read from cursors: each cursor put in mCursorList stays open
 * while the screen shows it and is closed when the fragment is destroyed.
 */
public abstract class QMDetailViewFragmentHelper2 extends QMDetailViewFragmentHelper {

    protected final List<Cursor> mCursorList = new ArrayList<>();

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (Cursor cursor : mCursorList) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        mCursorList.clear();
    }
}
