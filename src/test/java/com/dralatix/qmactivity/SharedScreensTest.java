/*
 * Checks screens that several launcher rows share: the web page screen, screens rebuilt from saved
 * state, the tabbed game screen's title, and the nested exhibitor lists. Each test starts at the
 * launcher and moves through the Screens helpers, which build the activity that a tap started.
 * contentFragments counts the fragments in the content container, so a rebuilt screen can be shown
 * to hold exactly one.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.dralatix.TestApp;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.quickstart.localization.L;
import com.dralatix.tech2016.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SharedScreensTest {

    @Rule
    public final Screens.Server server = new Screens.Server();

    @Test
    public void webPageShowsTheAddressElseTheHtml() {
        Activity menu = TestApp.start();
        WebView web = (WebView) Screens.tapMenu(menu, "Venues").findViewById(R.id.webView);
        // A launcher row with an address loads that address directly. The screen opened below with
        // only the WEB_HTML extra loads the markup as data with a base URL instead.
        assertEquals("http://localhost:8080/pages/venues", shadowOf(web).getLastLoadedUrl());
        web = (WebView) Screens.open(new Intent(menu, QMWebActivity.class).putExtra(QMBundleKeys.WEB_HTML, "<b>Map</b>")).findViewById(R.id.webView);
        assertEquals("<b>Map</b>", shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void aRecreatedScreenHoldsOneFragment() {
        Activity menu = TestApp.start();
        // Screens.recreate saves the screen's state and builds a new activity from it. The rebuilt
        // screen must hold one content fragment, and its list must still load all three speakers.
        FragmentActivity speakers = (FragmentActivity) Screens.recreate(Screens.tapMenu(menu, "Speakers"));
        assertEquals(1, contentFragments(speakers));
        assertEquals(3, Screens.rows(Screens.list(speakers)).size());
        FragmentActivity venues = (FragmentActivity) Screens.recreate(Screens.tapMenu(menu, "Venues"));
        assertEquals(1, contentFragments(venues));
        assertEquals("http://localhost:8080/pages/venues", shadowOf((WebView) venues.findViewById(R.id.webView)).getLastLoadedUrl());
        // Exhibitors: Hardware, Mobile, then the exhibitor's details.
        Activity screen = Screens.tapMenu(menu, "Exhibitors");
        // Each pass waits for the current screen's list, taps the given row, and moves screen on
        // to the activity that tap started.
        for (int row : new int[]{1, 0, 0}) {
            shadowOf(Screens.list(screen).getWrappedList()).performItemClick(row);
            screen = Screens.next(screen);
        }
        FragmentActivity details = (FragmentActivity) Screens.recreate(screen);
        assertEquals(1, contentFragments(details));
    }

    @Test
    public void tabPagerTakesTheTitleOfTheTabShown() {
        Activity game = Screens.tapMenu(TestApp.start(), "Game Center");
        ((ViewPager) game.findViewById(R.id.pager)).setCurrentItem(3);
        // Runs the work posted by the page change before the title is read; the tab at index 3 is
        // expected to be the leaderboard.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(L.getString(L.LABEL_GAME_LEADERBOARD), game.getTitle().toString());
    }

    @Test
    public void exhibitorsNestedInCategoriesAndSubCategories() {
        Activity top = Screens.tapMenu(TestApp.start(), "Exhibitors");
        StickyListHeadersListView list = Screens.list(top);
        // The top level shows only the two categories, each row being a single text, in this
        // order.
        assertEquals(Arrays.asList("Cloud|", "Hardware|"), Screens.rows(list));

        shadowOf(list.getWrappedList()).performItemClick(1);
        Activity hardware = Screens.next(top);
        // The subcategory screen takes the tapped category's name as its title.
        assertEquals("Hardware", hardware.getTitle().toString());
        list = Screens.list(hardware);
        assertEquals(Arrays.asList("Mobile|"), Screens.rows(list));

        shadowOf(list.getWrappedList()).performItemClick(0);
        List<String> rows = Screens.rows(Screens.list(Screens.next(hardware)));
        assertEquals(1, rows.size());
        // The only exhibitor row starts with its name and then its booth text.
        assertTrue(rows.get(0), rows.get(0).startsWith("Bright Devices|Booth: 204|"));
    }

    private static int contentFragments(FragmentActivity activity) {
        int count = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Adds one for each fragment whose id is the content container, so fragments placed
            // anywhere else are not counted.
            count += fragment.getId() == R.id.content ? 1 : 0;
        }
        return count;
    }
}
