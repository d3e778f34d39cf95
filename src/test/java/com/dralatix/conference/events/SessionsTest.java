/*
 * Robolectric tests of the sessions screens, with the server supplied by the Screens.Server rule.
 * They cover the list grouped by day with a strip of day buttons, search that filters the list in
 * place, opening details, and a details screen for a component that has none. They also cover the
 * prompt shown on leaving a session whose live poll was joined, the "on now" mark for a session
 * spanning today, and the tracks list with its own search screen. List contents are read as rows
 * of texts joined by "|" through Screens.rows.
 */
package com.dralatix.conference.events;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dralatix.TestApp;
import com.dralatix.conference.events.view.details.EventDetailsFragmentActivity;
import com.dralatix.conference.events.view.search.EventSearchActivity;
import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.Screens;
import com.dralatix.quickstart.localization.L;
import com.dralatix.tech2016.R;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SessionsTest {

    @Rule
    public final Screens.Server server = new Screens.Server();

    @Test
    public void sessionsListedByDayFilteredInPlaceAndOpened() {
        Activity screen = Screens.tapMenu(TestApp.start(), "Sessions");
        final StickyListHeadersListView list = Screens.list(screen);
        List<String> rows = Screens.rows(list);
        // Five sessions over two days: rows 0 to 2 share one header id and row 3 starts the next
        // day, whose header shows the full date.
        assertEquals(5, rows.size());
        assertTrue(rows.get(0).contains("Opening Keynote"));
        assertTrue(rows.get(4).contains("Mobile Security Basics"));
        assertEquals(list.getAdapter().getHeaderId(0), list.getAdapter().getHeaderId(2));
        assertTrue(list.getAdapter().getHeaderId(2) != list.getAdapter().getHeaderId(3));
        assertTrue(Screens.texts(list.getAdapter().getHeaderView(3, null, list)).contains("October 13, 2016"));
        View strip = screen.findViewById(R.id.header);
        // The strip holds one button per day, the weekday and day number on two lines.
        assertEquals("Wed\n12|Thu\n13|", Screens.texts(strip));
        Screens.tap(strip, "Thu\n13");
        // The tap scrolls the list through a posted step, so the main looper is drained before
        // reading the first visible position, which must be row 3, the first Thursday session.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getFirstVisiblePosition());

        SearchView search = (SearchView) ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
        // The query matches the room as well as the title, so "hall a" leaves two rows; filtering
        // runs off the test thread, hence the wait.
        search.setQuery("hall a", false);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        assertTrue(Screens.rows(list).get(1).contains("Serverless in Practice"));
        search.setQuery("no such session", false);
        // With no match the list hides and this empty view shows "No results".
        final View empty = screen.findViewById(R.id.emptyDetailsView);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(Screens.texts(empty), Screens.texts(empty).contains("No results"));
        // Clearing the query brings back the full list, so position 1 is again "Scaling Services
        // in the Cloud".
        search.setQuery("", false);

        // Clicks go to the ListView wrapped inside the sticky-header list, which is where its item
        // click listener acts.
        shadowOf(list.getWrappedList()).performItemClick(1);
        Activity details = Screens.next(screen);
        assertTrue(details instanceof EventDetailsFragmentActivity);
        String shown = Screens.texts(details.findViewById(R.id.content));
        assertTrue(shown, shown.contains("Scaling Services in the Cloud") && shown.contains("Barbara Liskov"));
        details.onBackPressed();
        assertTrue(details.isFinishing());

        // A component with no detail screen leaves the screen empty; back still leaves it.
        String noDetails = TestApp.event().getQMComponentsByName().get(QMSessionQAComponent.getComponentName()).getComponentId();
        Activity bare = Screens.open(new Intent(screen, EventDetailsFragmentActivity.class).putExtra("component_id", noDetails));
        bare.onBackPressed();
        assertTrue(bare.isFinishing());
    }

    @Test
    public void leavingASessionWhoseLivePollWasJoinedAsksFirst() {
        Activity screen = Screens.tapMenu(TestApp.start(), "Sessions");
        shadowOf(Screens.list(screen).getWrappedList()).performItemClick(0);
        EventDetailsFragmentActivity details = (EventDetailsFragmentActivity) Screens.next(screen);
        // Taps the live poll button by its localized label, which marks the poll as joined for
        // this session.
        Screens.tap(details.findViewById(R.id.content), L.getString(L.LABEL_LUMI_BUTTON));

        // Answering no keeps the user on the screen, and the same back press asks again
        // afterwards.
        backAndAnswer(details, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(details.isFinishing());
        backAndAnswer(details, DialogInterface.BUTTON_POSITIVE);
        assertTrue(details.isFinishing());
    }

    @Test
    public void aSessionRunningNowIsMarkedOnNow() {
        // A session dated today from 0:00 to 23:59, so the current time always falls inside it; it
        // is added on the server before the app starts, so the launch's update brings it in.
        JsonObject session = new JsonObject();
        session.addProperty("eventId", "e9");
        session.addProperty("title", "All-Day Lab");
        session.addProperty("eventDate", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        session.addProperty("startTime", "0:00");
        session.addProperty("endTime", "23:59");
        session.addProperty("limitedVisibility", 0);
        session.addProperty("qmActive", 1);
        server.server.put("Events", session);
        List<String> rows = Screens.rows(Screens.list(Screens.tapMenu(TestApp.start(), "Sessions")));
        // It sorts after the five fixed sessions into row 5 and carries the localized "on now"
        // label, while the first fixed session does not.
        assertTrue(rows.get(5), rows.get(5).contains("All-Day Lab") && rows.get(5).contains(L.getString(L.LABEL_ON_NOW)));
        assertFalse(rows.get(0).contains(L.getString(L.LABEL_ON_NOW)));
    }

    /**
     * Presses back, then drains the main looper so the prompt's dialog fragment is added and
     * findable by its tag.
     */
    private static void backAndAnswer(EventDetailsFragmentActivity details, int button) {
        details.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment prompt = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag(QMAlertDialogFragment.TAG);
        ((AlertDialog) prompt.getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void oneTracksSessionsAndTheSearchKeySearchingWithinTheTrack() {
        Activity tracks = Screens.tapMenu(TestApp.start(), "Tracks");
        StickyListHeadersListView list = Screens.list(tracks);
        // Two tracks; the first, "Cloud", opens a list of its two sessions.
        assertEquals(Arrays.asList("Cloud|", "Mobile|"), Screens.rows(list));
        shadowOf(list.getWrappedList()).performItemClick(0);
        Activity screen = Screens.next(tracks);
        List<String> rows = Screens.rows(Screens.list(screen));
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).contains("Scaling Services in the Cloud") && rows.get(1).contains("Serverless in Practice"));

        // The search key opens a separate search screen that searches only within the track just
        // opened.
        screen.onSearchRequested();
        Activity search = Screens.next(screen);
        assertTrue(search instanceof EventSearchActivity);
        SearchView box = (SearchView) search.findViewById(R.id.searchView);
        StickyListHeadersListView results = (StickyListHeadersListView) search.findViewById(R.id.searchResultsList);
        box.setQuery("offline", false);
        assertEquals(0, results.getAdapter().getCount());
        assertTrue(Screens.texts(search.findViewById(R.id.searchEmptyView)).contains("No results"));
        // Search matches the room, so "room 101" finds the single cloud session, and its details
        // show the session's description.
        box.setQuery("room 101", false);
        rows = Screens.rows(results);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("Scaling Services in the Cloud"));
        shadowOf(results.getWrappedList()).performItemClick(0);
        Activity details = Screens.next(search);
        assertTrue(Screens.texts(details.findViewById(R.id.content)).contains("Lessons from running large services."));
    }
}
