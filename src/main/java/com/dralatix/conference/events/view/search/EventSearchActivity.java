package com.dralatix.conference.events.view.search;

import android.database.Cursor;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.events.QMEventsComponent;

/**
 * Searches the sessions by title, description and location; within one track when the screen is
 * given the track's id.
 */
public class EventSearchActivity extends ListSearchActivity {

    @Override
    protected Cursor search(String constraint) {
        return ((QMEventsComponent) qmComponent).getEventDAO().getUniversalEventsListFilter(constraint,
                getIntent().getStringExtra(QMBundleKeys.EVENT_TRACKS_TRACK_ID));
    }
}
