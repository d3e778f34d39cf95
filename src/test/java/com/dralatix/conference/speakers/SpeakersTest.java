/*
 * Checks the speakers list and its search screen without logging in. The list shows three speakers
 * ordered by last name under sticky letter headers, and a speaker's details show only that
 * speaker's own sessions. The search screen narrows the results by company, by full name, and to
 * nothing for an apostrophe query.
 */
package com.dralatix.conference.speakers;

import android.app.Activity;
import android.support.v7.widget.SearchView;

import com.dralatix.TestApp;
import com.dralatix.conference.speakers.view.details.SpeakerDetailsFragmentActivity;
import com.dralatix.conference.speakers.view.search.SpeakerSearchActivity;
import com.dralatix.qmactivity.Screens;
import com.dralatix.tech2016.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeakersTest {

    @Rule
    public final Screens.Server server = new Screens.Server();

    @Test
    public void speakersListedByLastNameAndOpenedWithTheirSessions() {
        Activity screen = Screens.tapMenu(TestApp.start(), "Speakers");
        StickyListHeadersListView list = Screens.list(screen);
        List<String> rows = Screens.rows(list);
        assertEquals(3, rows.size());
        assertTrue(rows.get(0).startsWith("Margaret Hamilton|Director|Orbit Software|"));
        assertTrue(rows.get(2).startsWith("Dennis Ritchie|"));
        // getHeaderView takes a row position, not a header index. Row 0 sits under "H" and row 1
        // under "L", so the middle speaker's last name starts with L.
        assertEquals("H|", Screens.texts(list.getAdapter().getHeaderView(0, null, list)));
        assertEquals("L|", Screens.texts(list.getAdapter().getHeaderView(1, null, list)));

        // Row 2 is the last speaker. The details must show that speaker's bio and two sessions,
        // and must leave out a session given by someone else.
        shadowOf(list.getWrappedList()).performItemClick(2);
        Activity details = Screens.next(screen);
        assertTrue(details instanceof SpeakerDetailsFragmentActivity);
        String shown = Screens.texts(details.findViewById(R.id.content));
        assertTrue(shown, shown.contains("Writes systems and languages.") && shown.contains("Building Offline-First Apps")
                && shown.contains("Mobile Security Basics") && !shown.contains("Opening Keynote"));
    }

    @Test
    public void searchScreenFindsSpeakersByCompanyAndFullName() {
        Activity screen = Screens.tapMenu(TestApp.start(), "Speakers");
        // Called only for its wait, so the speakers screen has loaded before the search is
        // requested.
        Screens.list(screen);
        screen.onSearchRequested();
        Activity search = Screens.next(screen);
        assertTrue(search instanceof SpeakerSearchActivity);
        SearchView box = (SearchView) search.findViewById(R.id.searchView);
        StickyListHeadersListView results = (StickyListHeadersListView) search.findViewById(R.id.searchResultsList);
        // Passing false sends no submit, so the rows read next must come from the text change
        // alone; "orbit" matches on company, in a different case.
        box.setQuery("orbit", false);
        List<String> rows = Screens.rows(results);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).startsWith("Margaret Hamilton|"));
        // Lower-case first and last name together find only that one speaker.
        box.setQuery("dennis ritchie", false);
        rows = Screens.rows(results);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).startsWith("Dennis Ritchie|"));
        // A query containing an apostrophe is expected to match no speaker, so the adapter count
        // is read without rendering rows.
        box.setQuery("it's", false);
        assertEquals(0, results.getAdapter().getCount());
    }
}
