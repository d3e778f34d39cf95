package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.TestApp;
import com.dralatix.tech2016.R;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the list and detail tests do as a user: tap a launcher row, open the screen a tap started,
 * read the texts a screen shows.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * Taps the launcher row with this title and opens the screen it starts.
     */
    public static Activity tapMenu(Activity menu, String title) {
        ListView list = (ListView) menu.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (title.equals(adapter.getItem(i))) {
                shadowOf(list).performItemClick(i);
                return next(menu);
            }
        }
        throw new AssertionError("No launcher row " + title);
    }

    /**
     * Opens the screen that the activity started last.
     */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return open(intent);
    }

    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The screen's list, once the loader has given it its rows.
     */
    public static StickyListHeadersListView list(Activity activity) {
        final StickyListHeadersListView list = (StickyListHeadersListView) activity.findViewById(R.id.listView);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        return list;
    }

    /**
     * The texts of each row as the list shows them, one string per row.
     */
    public static List<String> rows(StickyListHeadersListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list.getWrappedList())));
        }
        return rows;
    }

    /**
     * The visible texts under the view, joined by "|".
     */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
