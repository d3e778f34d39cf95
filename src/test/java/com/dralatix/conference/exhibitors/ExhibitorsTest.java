/*
 * Robolectric test of the exhibitors screens, with the server supplied by the Screens.Server rule.
 * It opens the first category, checks that each row shows the exhibitor's name and booth, and
 * waits for a row's logo to load from the server. It then opens an exhibitor's details and,
 * through the search key, finds that exhibitor by its booth number.
 */
package com.dralatix.conference.exhibitors;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.TestApp;
import com.dralatix.qmactivity.Screens;
import com.dralatix.tech2016.R;

import org.junit.Rule;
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
public class ExhibitorsTest {

    @Rule
    public final Screens.Server server = new Screens.Server();

    @Test
    public void exhibitorsListedWithBoothsAndLogosAndOpened() {
        Activity categories = Screens.tapMenu(TestApp.start(), "Exhibitors");
        // Exhibitors are grouped first by category; row 0 opens the first category's list.
        shadowOf(Screens.list(categories).getWrappedList()).performItemClick(0);
        Activity screen = Screens.next(categories);
        StickyListHeadersListView list = Screens.list(screen);
        List<String> rows = Screens.rows(list);
        assertEquals(2, rows.size());
        // Rows start with the name and then the booth, in this order.
        assertTrue(rows.get(0).startsWith("Acme Cloud|Booth: 101|"));
        assertTrue(rows.get(1).startsWith("Code Works|Booth: 310|"));
        // The row view is built directly from the adapter, so the test holds the ImageView the
        // logo loader fills.
        View row = list.getAdapter().getView(1, null, list.getWrappedList());
        final ImageView logo = (ImageView) row.findViewById(R.id.imageView);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the server's 64-pixel logo, not the placeholder shown while it loads
                return logo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 64;
            }
        });

        // Row 1 is Code Works; the details show its name, booth and description.
        shadowOf(list.getWrappedList()).performItemClick(1);
        Activity details = Screens.next(screen);
        String shown = Screens.texts(details.findViewById(R.id.content));
        assertTrue(shown, shown.contains("Code Works") && shown.contains("Booth: 310") && shown.contains("Tools for developers."));

        screen.onSearchRequested();
        Activity search = Screens.next(screen);
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("310", false);
        rows = Screens.rows((StickyListHeadersListView) search.findViewById(R.id.searchResultsList));
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).startsWith("Code Works|"));
    }
}
