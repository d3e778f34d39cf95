/*
 * Drives the quick-meetings screens as a user would, against the server that Screens.Server starts
 * for each test. The test logs in and opens the launcher row, then waits until the meeting list
 * holds its two rows. It then taps each row and reads the texts of the details screen that the tap
 * starts.
 */
package com.dralatix.conference.quickmeetings;

import android.app.Activity;

import com.dralatix.TestApp;
import com.dralatix.application.QMMainMenuActivity;
import com.dralatix.qmactivity.Screens;
import com.dralatix.tech2016.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuickMeetingsTest {

    @Rule
    public Screens.Server server = new Screens.Server();

    @Test
    public void aMeetingListsItsInviteesWithTheirResponses() {
        QMMainMenuActivity menu = TestApp.start();
        TestApp.logIn("alan.turing@example.com", "Enigma42!");
        Activity meetings = Screens.tapMenu(menu, "Quick Meetings");
        final StickyListHeadersListView list = Screens.list(meetings);
        // Screens.list only waits for an adapter to exist, so this further condition holds off
        // until the adapter reports exactly two meetings.
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        // A row reads as each visible non-empty TextView followed by "|", so this checks the
        // second row's title, time range and place in that order.
        assertTrue(Screens.rows(list).get(1).contains("Coffee chat|2016-10-13, 15:00 - 15:30|Cafe"));

        shadowOf(list.getWrappedList()).performItemClick(0);
        // Each row tap starts a new activity, which Screens.next builds and sets up. A newline
        // inside one TextView's text stays in the joined string, as before the place here.
        String shown = Screens.texts(Screens.next(meetings).findViewById(R.id.content));
        assertTrue(shown, shown.contains("Project sync|2016-10-12, 12:00 - 12:30\nLounge|Plan the demo.|Invitees|"
                + "Alan Turing|Accepted|See you there.|Grace Hopper|Pending|"));
        shadowOf(list.getWrappedList()).performItemClick(1);
        shown = Screens.texts(Screens.next(meetings).findViewById(R.id.content));
        // The second meeting's invitee list shows the same invitee with a declined response and
        // its comment.
        assertTrue(shown, shown.contains("Invitees|Alan Turing|Declined|Travelling that day.|"));
    }
}
