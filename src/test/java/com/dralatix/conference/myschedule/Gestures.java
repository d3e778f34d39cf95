package com.dralatix.conference.myschedule;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dralatix.TestApp;
import com.dralatix.qmactivity.Screens;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gestures of the schedule tests: a row as the list lays it out, a row's pop-up menu, a long
 * press menu, and the toast that an action shows.
 */
public final class Gestures {

    private Gestures() {
    }

    /**
     * Scrolls the list to the row that shows the text and returns the row's view on screen.
     */
    public static View row(StickyListHeadersListView list, final String text) {
        List<String> rows = Screens.rows(list);
        int position = 0;
        while (position < rows.size() && !rows.get(position).contains(text)) {
            position++;
        }
        assertTrue(text + " not in " + rows, position < rows.size());
        list.setSelection(position);
        final ListView shown = list.getWrappedList();
        final View[] row = new View[1];
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < shown.getChildCount(); i++) {
                    if (Screens.texts(shown.getChildAt(i)).contains(text)) {
                        row[0] = shown.getChildAt(i);
                    }
                }
                return row[0] != null;
            }
        });
        return row[0];
    }

    /**
     * Taps the button, then the only item of the pop-up menu it opens; returns the item's text.
     */
    public static String choosePopupItem(View button) {
        final PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        button.performClick();
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before;
            }
        });
        ListView items = list(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        String text = Screens.texts(items);
        shadowOf(items).performItemClick(0);
        return text;
    }

    /**
     * Long-presses the row and chooses the item of its menu.
     */
    public static void chooseLongPressItem(View row, int item) {
        row.showContextMenu();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /**
     * Does the action and returns the text of the toast it leads to.
     */
    public static String toastOf(Runnable action) {
        final int shown = ShadowToast.shownToastCount();
        action.run();
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > shown;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    private static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
