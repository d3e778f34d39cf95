/*
 * Checks the logged-in user's stored state and the two ways a session ends: the server refusing
 * the token, and the idle period running out. Before each test, a local conference server starts,
 * the main menu launches and the test attendee logs in. After each test, the server stops.
 * Log-outs are seen through an Otto subscriber registered on the shared bus. Activity changes are
 * simulated by posting resume and pause events, then draining the main looper so their handlers
 * run before the assertions.
 */
package com.dralatix.conference.logoutmanagement;

import android.content.Intent;
import android.os.Looper;

import com.dralatix.TestApp;
import com.dralatix.application.QMMainMenuActivity;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.core.user.event.QMUserDidLogOutEvent;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.view.LogonFragmentActivity;
import com.dralatix.conference.logoutmanagement.event.OnActivityPausedEvent;
import com.dralatix.conference.logoutmanagement.event.OnActivityResumedEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.Screens;
import com.dralatix.server.ConferenceServer;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The logged-in user's state, its log-out, and the idle session check.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private ConferenceServer server;
    private QMUserManager user;
    private QMMainMenuActivity menu;

    @Before
    public void logIn() throws Exception {
        // The server starts first, because launching and logging in both talk to it.
        server = TestApp.startServer();
        menu = TestApp.start();
        TestApp.logIn("ada.lovelace@example.com", "Analytical1!");
        // Read after the log-in, so every test starts from a logged-in user manager.
        user = TestApp.event().getQMUserManager();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Keeps each log-out event posted on the bus, in arrival order, so a test can wait for the
     * first one and read it.
     */
    public static class LogOutListener {
        final List<QMUserDidLogOutEvent> events = new ArrayList<>();

        @Subscribe
        public void onLogOut(QMUserDidLogOutEvent event) {
            events.add(event);
        }
    }

    @Test
    public void loggedInUserIsKeptAndASessionTheServerRefusesLogsOut() {
        assertTrue(user.getUserLoggedIn());
        assertEquals("a1", user.getUserAttendeeId());
        assertEquals("ada.lovelace@example.com", user.getUserUsername());
        assertFalse(user.getUserSessionToken().isEmpty());
        assertEquals(1800, user.getQPSessionIdlePeriod());
        user.setUserHasSubmittedOptIn(true);

        final LogOutListener listener = new LogOutListener();
        QMEventBus.getInstance().register(listener);
        // A token the server will refuse, so the next server call ends the session.
        user.setUserAuthenticationToken("expired");
        ((QMLogonComponent) TestApp.event().getQMComponentsByName().get(QMLogonComponent.getComponentName())).getPasswordRules((rules, e) -> { });
        TestApp.waitFor(() -> !listener.events.isEmpty());
        // The bus is a shared instance, so the listener is removed before it can collect events
        // from later code.
        QMEventBus.getInstance().unregister(listener);
        assertEquals("a1", listener.events.get(0).getAttendeeId());
        assertFalse(user.getUserLoggedIn());
        assertEquals("", user.getUserAttendeeId());
        assertEquals("", user.getUserAuthenticationToken());
        // A log-out resets the idle period to -1, not to zero.
        assertEquals(-1, user.getQPSessionIdlePeriod());
        // The attendee id is set again before the opt-in flag is read.
        user.setUserAttendeeId("a1");
        assertTrue(user.getUserHasSubmittedOptIn());
        assertEquals("", user.getUserSessionToken());
    }

    @Test
    public void returningAfterTheIdlePeriodLogsOutAndOpensTheLogonScreen() {
        user.setQPSessionIdlePeriod(60);
        // Last seen 61000 ms ago against a 60-second period: 61 s > 60 s, so the next resume
        // counts as expired.
        user.setUserLastSeenMillis(System.currentTimeMillis() - 61000);
        // Opening a screen resumes an activity, which runs the idle check.
        Screens.tapMenu(menu, "Sessions");
        assertFalse(user.getUserLoggedIn());
        // The log-out also starts the logon screen.
        Intent logon = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LogonFragmentActivity.class.getName(), logon.getComponent().getClassName());
    }

    @Test
    public void idleCheckSkipsSplashAndContainerScreensAndKeepsAnExpiredTimeOnPause() {
        user.setQPSessionIdlePeriod(60);
        long resumed = System.currentTimeMillis();
        user.setUserLastSeenMillis(resumed - 59000);
        post(new OnActivityResumedEvent("com.dralatix.SomeActivity"));
        assertTrue(user.getUserLoggedIn());
        assertTrue(user.getUserLastSeenMillis() >= resumed);

        long expired = System.currentTimeMillis() - 61000;
        user.setUserLastSeenMillis(expired);
        post(new OnActivityPausedEvent("com.dralatix.SomeActivity"));
        assertEquals(expired, user.getUserLastSeenMillis());
        // The splash and container screens resume without an idle check, even with the time
        // expired.
        post(new OnActivityResumedEvent("com.dralatix.SplashActivity"));
        post(new OnActivityResumedEvent("com.dralatix.ContainerMainActivity"));
        assertTrue(user.getUserLoggedIn());
        // An ordinary screen resuming with the time still expired logs the user out.
        post(new OnActivityResumedEvent("com.dralatix.SomeActivity"));
        assertFalse(user.getUserLoggedIn());
    }

    /**
     * Posts the event, then runs everything queued on the main looper, so the event's effects are
     * in place before the caller asserts.
     */
    private static void post(Object event) {
        QMEventBus.getInstance().post(event);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
