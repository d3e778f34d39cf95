package com.dralatix.conference.events;

import android.app.Activity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dralatix.TestApp;
import com.dralatix.conference.events.view.details.EventDetailsFragmentActivity;
import com.dralatix.qmactivity.Screens;
import com.dralatix.server.ConferenceServer;
import com.dralatix.tech2016.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SessionsTest {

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
    public void sessionsListedByDayFilteredInPlaceAndOpened() {
        Activity screen = Screens.tapMenu(TestApp.start(), "Sessions");
        final StickyListHeadersListView list = Screens.list(screen);
        List<String> rows = Screens.rows(list);
        assertEquals(5, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("Opening Keynote"));
        assertTrue(rows.get(4), rows.get(4).contains("Mobile Security Basics"));
        assertEquals(list.getAdapter().getHeaderId(0), list.getAdapter().getHeaderId(2));
        assertTrue(list.getAdapter().getHeaderId(2) != list.getAdapter().getHeaderId(3));
        assertTrue(Screens.texts(list.getAdapter().getHeaderView(3, null, list)).contains("October 13, 2016"));

        SearchView search = (SearchView) ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
        search.setQuery("hall a", false);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        assertTrue(Screens.rows(list).get(1).contains("Serverless in Practice"));
        search.setQuery("no such session", false);
        final View empty = screen.findViewById(R.id.emptyDetailsView);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(Screens.texts(empty), Screens.texts(empty).contains("No results"));
        search.setQuery("", false);

        shadowOf(list.getWrappedList()).performItemClick(1);
        Activity details = Screens.next(screen);
        assertTrue(details instanceof EventDetailsFragmentActivity);
        String shown = Screens.texts(details.findViewById(R.id.content));
        assertTrue(shown, shown.contains("Scaling Services in the Cloud") && shown.contains("Barbara Liskov"));
    }
}
