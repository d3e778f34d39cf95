/*
 * Robolectric tests of the disclaimer the launcher shows to a new user, each run against a
 * ConferenceServer started before the test and stopped after it. showDisclaimer launches the app,
 * waits for the disclaimer screen to be started with the "Terms of Use" title, opens it and waits
 * until the server's text is shown. Accepting finishes the screen with RESULT_OK and marks the
 * disclaimer seen, so a later launch starts nothing even after a full refresh. Declining returns
 * RESULT_CANCELED, leaves it unseen, and the next launch shows it again.
 */
package com.dralatix.conference.disclaimer;

import android.app.Activity;
import android.content.Intent;

import com.dralatix.TestApp;
import com.dralatix.conference.disclaimer.view.details.DisclaimerDetailsFragmentActivity;
import com.dralatix.qmactivity.Screens;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.server.ConferenceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DisclaimerTest {

    /**
     * The disclaimer text the server sends; showDisclaimer waits until it appears in the screen's
     * texts.
     */
    private static final String BODY = "Sessions may be recorded. By going on you accept the event's terms of use.";

    private ConferenceServer server;

    @Before
    public void startServer() throws Exception {
        server = TestApp.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void launcherShowsTheServersDisclaimerOnceAndAcceptingMarksItSeen() {
        Activity disclaimer = showDisclaimer();
        // The button is found by its localized label, so this follows whatever L returns for the
        // accept text.
        Screens.tap(disclaimer.getWindow().getDecorView(), L.getString(L.BUTTON_DISCLAIMER_ACCEPT));
        assertTrue(disclaimer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(disclaimer).getResultCode());
        // The seen flag is read back from the component itself, not from the screen.
        assertTrue(component().getUserHasSeenDisclaimer());

        Activity again = TestApp.launch();
        // One round trip to the server, in which a disclaimer the launcher asked for would come.
        final Object[] refreshed = new Object[1];
        // The callback stores the refresh result, so a non-null value means the server round trip
        // is over.
        component().refresh((QMCallback<Boolean>) (result, e) -> refreshed[0] = result);
        TestApp.waitFor(() -> refreshed[0] != null);
        // No activity was started, so the seen flag kept the disclaimer from showing again.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void decliningLeavesItUnseenSoTheNextStartShowsItAgain() {
        Activity disclaimer = showDisclaimer();
        Screens.tap(disclaimer.getWindow().getDecorView(), L.getString(L.BUTTON_DISCLAIMER_DECLINE));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(disclaimer).getResultCode());
        // Declining must not set the seen flag.
        assertFalse(component().getUserHasSeenDisclaimer());
        // Calling showDisclaimer again asserts that a new launch starts the disclaimer screen once
        // more.
        showDisclaimer();
    }

    private static QMDisclaimerComponent component() {
        // Looks the component up by name in the event's map; it is cast with no check, so the
        // event must have this component.
        return (QMDisclaimerComponent) TestApp.event().getQMComponentsByName().get(QMDisclaimerComponent.getComponentName());
    }

    /**
     * Starts the app as a new user and opens the disclaimer it shows.
     */
    private static Activity showDisclaimer() {
        final Activity menu = TestApp.launch();
        // The launcher starts the disclaimer only after data comes back, so this waits until an
        // intent is queued before taking it.
        TestApp.waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(DisclaimerDetailsFragmentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Terms of Use", intent.getStringExtra("activity_title"));
        // Opens the disclaimer from the exact intent the launcher made, so its extras are the ones
        // the screen gets.
        final Activity disclaimer = Screens.open(intent);
        TestApp.waitFor(() -> Screens.texts(disclaimer.getWindow().getDecorView()).contains(BODY));
        return disclaimer;
    }
}
