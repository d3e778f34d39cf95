/*
 * Checks the data update that happens at startup, against a server started before and stopped
 * after each test. The first start copies the server's rows into the ConferenceDB database and
 * keeps the server's update time. Later starts fetch only rows changed since that kept time. The
 * helpers at the bottom reach the database and the kept time through TestApp.event, so each is
 * used after TestApp.start.
 */
package com.dralatix.core.conference.update;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.TestApp;
import com.dralatix.core.conference.update.service.DataUpdateNetworkHelperImpl;
import com.dralatix.core.conference.update.service.QMDataUpdateStatusCheckResponse;
import com.dralatix.core.dagger.modules.NetworkManagerModule;
import com.dralatix.core.dagger.modules.TrustedDomainBaseModule;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.server.ConferenceServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dagger.ObjectGraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataUpdateTest {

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
    public void theLauncherBringsTheServersRowsAndKeepsTheServerTime() throws Exception {
        TestApp.start();
        QMQuickEvent event = TestApp.event();
        assertEquals(server.rows("Events").size(), DatabaseUtils.queryNumEntries(db(), "Events"));
        assertEquals("Opening Keynote", value("SELECT title FROM Events WHERE eventId = ?", "e1"));
        // Image paths are stored as full addresses built on the server's base URL, as shown by the
        // logo of exhibitor x1.
        assertEquals(server.getBaseUrl() + "/images/exhibitors/x1.png", value("SELECT logo FROM Exhibitors WHERE exhibitorId = ?", "x1"));

        // the status check of the app's own helper now finds nothing newer than the kept time
        DataUpdateNetworkHelperImpl helper = new DataUpdateNetworkHelperImpl(event);
        // The helper gets its network parts from a Dagger object graph built on the event's
        // trusted domains, and is injected before checkStatus runs.
        ObjectGraph.create(new TrustedDomainBaseModule(event.getTrustedDomains()), new NetworkManagerModule()).inject(helper);
        QMDataUpdateStatusCheckResponse status = helper.checkStatus("en");
        // Because the launch above already kept the latest time, the status reports no update, and
        // its lastUpdate equals the kept value.
        assertFalse(status.dataData.hasUpdate);
        assertTrue(status.dataData.lastUpdate > 0);
        assertEquals(status.dataData.lastUpdate, keptTime());
        assertEquals(DataUpdateCheckVersionStatusType.active, status.versionData.status);
    }

    @Test
    public void aLaterStartAsksOnlyForWhatIsNewer() throws Exception {
        TestApp.start();
        long firstTime = keptTime();
        // Empties Events locally while the server's rows stay unchanged, so the next start shows
        // whether everything is fetched again or only what is newer.
        db().delete("Events", null, null);

        TestApp.start();
        // The table stays empty and the kept time is unchanged, so this start asked only for rows
        // after the kept time and got none.
        assertEquals(0, DatabaseUtils.queryNumEntries(db(), "Events"));
        assertEquals(firstTime, keptTime());

        // Edits a deep copy of row e1 and hands it to put under the same id, so the server's row
        // changes only through put.
        JsonObject moved = server.row("Events", "eventId", "e1").deepCopy();
        moved.addProperty("title", "Opening Keynote (moved)");
        server.put("Events", moved);
        TestApp.start();
        // Exactly one row comes back, the changed e1 and not the rest of Events, and the kept time
        // has moved forward.
        assertEquals(1, DatabaseUtils.queryNumEntries(db(), "Events"));
        assertEquals("Opening Keynote (moved)", value("SELECT title FROM Events WHERE eventId = ?", "e1"));
        assertTrue(keptTime() > firstTime);
    }

    private static SQLiteDatabase db() {
        return TestApp.event().getDatabaseManager().getDatabase(TestApp.event().getQMContext(), "ConferenceDB");
    }

    /**
     * Returns the first column of the first result row, or null when the query finds nothing. The
     * cursor is closed on both paths.
     */
    private static String value(String sql, String... args) {
        Cursor cursor = db().rawQuery(sql, args);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private static long keptTime() {
        // Reads the kept time of the dbUpdate type for language "en", passing null as the first
        // argument.
        return TestApp.event().getLastServerUpdateDAO().getLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name(), "en");
    }
}
