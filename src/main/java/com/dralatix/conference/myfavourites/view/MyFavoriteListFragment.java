package com.dralatix.conference.myfavourites.view;

import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.adapter.QMCursorBaseAdapter2;

/**
 * A component's list of the attendee's favourites (table MyFavorites): rows from the component's
 * list provider, refreshed from the server on opening and on a pull.
 */
public class MyFavoriteListFragment extends MyFavoriteListLoaderFragment<QMCursorBaseAdapter2, Cursor> {

    public static MyFavoriteListFragment newInstance(Bundle bundle) {
        MyFavoriteListFragment frag = new MyFavoriteListFragment();
        if (bundle != null) {
            frag.setArguments(bundle);
        }
        return frag;
    }
}
