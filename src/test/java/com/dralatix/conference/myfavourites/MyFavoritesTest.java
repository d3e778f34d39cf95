/*
 * Drives the favourite-exhibitors screen against the rule's local server. The screen first lists
 * one exhibitor. A favourite is then added to the server's data, and the content fragment's
 * refresh listener is called directly, after which the list grows to two. Finally, the server's
 * getMyFavorites call is made to fail, and the test checks that this shows the connection-error
 * toast and stops the refresh spinner.
 */
package com.dralatix.conference.myfavourites;

import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;

import com.dralatix.TestApp;
import com.dralatix.application.QMMainMenuActivity;
import com.dralatix.qmactivity.Screens;
import com.dralatix.quickstart.localization.L;
import com.dralatix.server.ConferenceServer;
import com.dralatix.server.ScheduleHandlers;
import com.dralatix.tech2016.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyFavoritesTest {

    /**
     * The rule gives each test its own conference server, reached as server.server.
     */
    @Rule
    public Screens.Server server = new Screens.Server();

    @Test
    public void favouriteExhibitorsAreListedAndRefreshOnPull() {
        QMMainMenuActivity menu = TestApp.start();
        TestApp.logIn("ada.lovelace@example.com", "Analytical1!");
        FragmentActivity screen = (FragmentActivity) Screens.tapMenu(menu, "My Exhibitors");
        final StickyListHeadersListView list = Screens.list(screen);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        assertTrue(Screens.rows(list).get(0).contains("Acme Cloud"));

        // The favourite goes straight into the server's data for attendee a1, so only a refresh
        // can bring it into the list.
        ScheduleHandlers.of(server.server).addFavorite("a1", "x3", "Exhibitors");
        ((SwipeRefreshLayout.OnRefreshListener) screen.getSupportFragmentManager().findFragmentById(R.id.content)).onRefresh();
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        assertTrue(Screens.rows(list).get(1).contains("Code Works"));

        // Replaces the handler, so every later getMyFavorites call fails with status 500.
        server.server.registerRpc("getMyFavorites", (call, params) -> {
            throw new ConferenceServer.ServerError(500, "Down");
        });
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) screen.findViewById(R.id.swipe_container);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) screen.getSupportFragmentManager().findFragmentById(R.id.content)).onRefresh();
        // Waits for the localized connection-error text to be the latest toast.
        TestApp.waitFor(() -> L.getString(L.ALERT_CONNECTION_ERROR_MESSAGE).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(swipe.isRefreshing());
    }
}
