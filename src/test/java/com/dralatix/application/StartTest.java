/*
 * Robolectric tests of the launcher against a local ConferenceServer that is started before each
 * test and stopped after it. The first test launches the app, checks that the data update stored
 * sessions in the local database and that the main menu lists the configured components in order,
 * then clicks every row to see that each one starts a screen. The second test checks that the
 * venues component, which other components depend on, is left unconfigured and is not reachable by
 * id.
 */
package com.dralatix.application;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.widget.ListView;

import com.dralatix.TestApp;
import com.dralatix.conference.venues.QMVenuesComponent;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.server.ConferenceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Set by startServer before each test and stopped by stopServer after it, so no test shares a
     * running server with another.
     */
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
    public void launcherUpdatesTheDataListsTheConfiguredComponentsAndOpensOne() {
        QMMainMenuActivity activity = TestApp.start();
        QMQuickEvent event = TestApp.event();
        // queryNumEntries counts the rows of the Events table in ConferenceDB; any count above
        // zero means the launcher's update stored sessions from the server.
        assertTrue(DatabaseUtils.queryNumEntries(event.getDatabaseManager().getDatabase(event.getQMContext(), "ConferenceDB"), "Events") > 0);
        ListView list = activity.getListView();
        assertEquals("Activity Feed", list.getAdapter().getItem(0));
        assertEquals("Sessions", list.getAdapter().getItem(1));

        // Row 1 is "Sessions"; its intent must name the list screen and carry that component's id
        // "2" as a string extra.
        shadowOf(list).performItemClick(1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(QMStandardListFragmentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra("component_id"));
        // "Likes" must never be a menu row, and every row, when clicked, must start an activity;
        // the row's text is the failure message, so a failure names the row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertFalse("Likes".equals(list.getAdapter().getItem(i)));
            shadowOf(list).performItemClick(i);
            assertNotNull(list.getAdapter().getItem(i).toString(), shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void componentsThatOthersDependOnAreMadeUnconfigured() {
        // The venues component is still in the by-name map but is unconfigured, and it must not
        // appear among the by-id values either.
        QMQuickEvent event = QMMultiEventManagerImpl.getInstance().getCurrentQuickEvent();
        assertFalse(event.getQMComponentsByName().get(QMVenuesComponent.getComponentName()).isConfigured());
        assertFalse(event.getQMComponentsById().containsValue(event.getQMComponentsByName().get(QMVenuesComponent.getComponentName())));
    }
}
