package com.dralatix.core.loader.helper;

import android.database.Cursor;

import com.dralatix.adapter.QMCursorBaseAdapter2;

/**
 * Loader helper of cursor lists: a new cursor is swapped into the adapter and an old one is
 * closed.
 */
public class CursorListLoaderHelperImpl2 extends ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> {

    @Override
    public int getSize() {
        return mAdapter != null ? mAdapter.getCount() : 0;
    }

    @Override
    public void resetAdapter() {
        if (mAdapter != null) {
            mAdapter.swapCursor(null);
        }
    }

    @Override
    public void updateAdapterData(Cursor data) {
        if (mAdapter != null) {
            mAdapter.swapCursor(data);
        }
    }

    @Override
    public void releaseData(Cursor data) {
        if (data != null && !data.isClosed()) {
            data.close();
        }
    }
}
