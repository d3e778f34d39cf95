/*
 * Tests My Schedule across the sessions list, the My Schedule screen and the component. A session
 * is added from its row's pop-up menu, and an entry is removed by a long press. A read-only entry
 * is refused with a toast and stays on the server. The component's delete rule is checked for
 * added, assigned and limited entries. Each test first logs in through startLoggedIn, which waits
 * until the local MySchedules table holds the three entries that the log-in brings. The server's
 * copy of the schedule is read as a string and searched for quoted event ids.
 */
package com.dralatix.conference.myschedule;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.view.View;

import com.dralatix.TestApp;
import com.dralatix.application.QMMainMenuActivity;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.exception.QMMyScheduleReadOnlyException;
import com.dralatix.qmactivity.Screens;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.server.ScheduleHandlers;
import com.dralatix.tech2016.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyScheduleTest {

    @Rule
    public Screens.Server server = new Screens.Server();

    /**
     * The localized read-only message, set by startLoggedIn and compared with the toasts of
     * refused actions.
     */
    private String readOnly;

    /** Logs Ada in; her schedule (e1 added, e3 assigned, e6 of limited visibility) comes with the log-in. */
    private QMMainMenuActivity startLoggedIn() {
        QMMainMenuActivity menu = TestApp.start();
        TestApp.logIn("ada.lovelace@example.com", "Analytical1!");
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts the rows of MySchedules in the local ConferenceDB database until it
                // reaches the three entries of the log-in.
                return DatabaseUtils.queryNumEntries(TestApp.event().getDatabaseManager().getDatabase(TestApp.event().getQMContext(), "ConferenceDB"), "MySchedules") == 3;
            }
        });
        readOnly = L.getString(L.ALERT_MY_SCHEDULE_IS_READ_ONLY_MESSAGE);
        return menu;
    }

    /**
     * The server's schedule for attendee a1 as one string; tests look for an id in quotes, such as
     * "e2", so that one id cannot match inside another.
     */
    private String serverSchedule() {
        return ScheduleHandlers.of(server.server).getMySchedule("a1").toString();
    }

    @Test
    public void sessionAddedFromItsRowIsInMyScheduleAndOnTheServerAndReadOnlyOneIsRefused() {
        QMMainMenuActivity menu = startLoggedIn();
        final StickyListHeadersListView sessions = Screens.list(Screens.tapMenu(menu, "Sessions"));
        // The top-right image marks a scheduled session: Opening Keynote (e1) has it, and Scaling
        // Services (e2) does not yet.
        assertEquals(View.VISIBLE, Gestures.row(sessions, "Opening Keynote").findViewById(R.id.topRightImage).getVisibility());
        assertEquals(View.GONE, Gestures.row(sessions, "Scaling Services").findViewById(R.id.topRightImage).getVisibility());

        // The pop-up of an unscheduled session has one item, the localized add-to-My-Schedule
        // label.
        String item = Gestures.choosePopupItem(Gestures.row(sessions, "Scaling Services").findViewById(R.id.rightOverflowMenu));
        assertTrue(item, item.contains(L.getString(L.BUTTON_ADD_TO_MYSCHEDULE, "My Schedule")));
        // Waits until the server holds e2 and the row, looked up again, shows the scheduled image.
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return serverSchedule().contains("\"e2\"")
                        && Gestures.row(sessions, "Scaling Services").findViewById(R.id.topRightImage).getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(Screens.rows(Screens.list(Screens.tapMenu(menu, "My Schedule"))).toString().contains("Scaling Services"));

        // Partner Briefing is the read-only entry e6: choosing its pop-up item only shows the
        // toast, and the server keeps e6.
        final View partnerMenu = Gestures.row(sessions, "Partner Briefing").findViewById(R.id.rightOverflowMenu);
        assertEquals(readOnly, Gestures.toastOf(new Runnable() {
            @Override
            public void run() {
                Gestures.choosePopupItem(partnerMenu);
            }
        }));
        assertTrue(serverSchedule().contains("\"e6\""));
    }

    @Test
    public void myScheduleShowsTheServersEntriesAndLongPressRemovesOne() {
        Activity screen = Screens.tapMenu(startLoggedIn(), "My Schedule");
        final StickyListHeadersListView list = Screens.list(screen);
        // All three entries from the log-in are listed, with Partner Briefing third.
        assertEquals(3, Screens.rows(list).size());
        assertTrue(Screens.rows(list).get(2).contains("Partner Briefing"));

        // Item 0 of the long-press menu removes the entry; the test waits until the server and the
        // list both lose e1.
        Gestures.chooseLongPressItem(Gestures.row(list, "Opening Keynote"), 0);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !serverSchedule().contains("\"e1\"") && list.getAdapter().getCount() == 2;
            }
        });

        final View partner = Gestures.row(list, "Partner Briefing");
        // The same long-press item on the read-only entry is refused with the toast, and e6 stays
        // on the server.
        assertEquals(readOnly, Gestures.toastOf(new Runnable() {
            @Override
            public void run() {
                Gestures.chooseLongPressItem(partner, 0);
            }
        }));
        assertTrue(serverSchedule().contains("\"e6\""));
    }

    @Test
    public void assignedEntriesFollowTheSettingAndLimitedOnesAreNeverRemoved() {
        startLoggedIn();
        QMMyScheduleComponent component = (QMMyScheduleComponent) TestApp.event().getQMComponentsByName().get(QMMyScheduleComponent.getComponentName());
        MyScheduleDAO dao = component.getMyScheduleDAO();
        // With allowRemoveEvents off, the added entry e1 may still be deleted, but the assigned
        // entry e3 may not.
        component.allowRemoveEvents = false;
        assertTrue(component.isAllowedToDeleteMySchedule(dao.init("e1", "a1")));
        assertFalse(component.isAllowedToDeleteMySchedule(dao.init("e3", "a1")));
        // Turning the setting on allows e3, but the limited entry e6 stays undeletable either way.
        component.allowRemoveEvents = true;
        assertTrue(component.isAllowedToDeleteMySchedule(dao.init("e3", "a1")));
        assertFalse(component.isAllowedToDeleteMySchedule(dao.init("e6", "a1")));

        // Holds the callback's result and exception.
        final Object[] refusal = new Object[2];
        component.deleteFromMySchedule(dao.init("e6", "a1"), new QMCallback<Boolean>() {
            @Override
            public void done(Boolean removed, Exception e) {
                refusal[0] = removed;
                refusal[1] = e;
            }
        });
        // These checks follow the call with no wait, so the refusal arrives before
        // deleteFromMySchedule returns: false with a read-only exception, and nothing sent to the
        // server.
        assertEquals(false, refusal[0]);
        assertTrue(refusal[1] instanceof QMMyScheduleReadOnlyException);
        assertTrue(serverSchedule().contains("\"e6\""));
    }
}
