package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.TestApp;
import com.dralatix.server.ConferenceServer;
import com.dralatix.tech2016.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.io.IOException;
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
     * Runs the conference server stand-in around each test.
     */
    public static class Server extends ExternalResource {
        public ConferenceServer server;

        @Override
        protected void before() throws IOException {
            server = TestApp.startServer();
        }

        @Override
        protected void after() {
            server.stop();
        }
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
     * The screen made anew from its saved state, as after a rotation.
     */
    public static Activity recreate(Activity activity) {
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, state);
        return Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup(state).get();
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

    /**
     * Taps the visible view that shows this text, or the nearest of its parents that takes taps.
     */
    public static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("nothing shows " + text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
