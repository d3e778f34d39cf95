package com.dralatix.conference.speakers.view.search;

import android.database.Cursor;

import com.dralatix.conference.events.view.search.ListSearchActivity;
import com.dralatix.conference.speakers.QMSpeakersComponent;

/**
 * Searches the speakers by name ("first last" too), company and additional fields.
 */
public class SpeakerSearchActivity extends ListSearchActivity {

    @Override
    protected Cursor search(String constraint) {
        return ((QMSpeakersComponent) qmComponent).getSpeakerDAO().getUniversalSpeakersListFilter(constraint);
    }
}
