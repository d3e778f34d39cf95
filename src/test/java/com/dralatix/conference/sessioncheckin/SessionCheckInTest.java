/*
 * Checks the session check-in list for a logged-in user. A row's notes button opens a notes screen
 * prefilled with that check-in's notes. The button shows or hides according to the enableNotes
 * field in the component's configuration JSON. The second test rewrites that field in place
 * through reflection, then opens the screen from the launcher again so the list is built under the
 * new value.
 */
package com.dralatix.conference.sessioncheckin;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.dralatix.TestApp;
import com.dralatix.conference.sessioncheckin.view.SessionCheckInNotesActivity;
import com.dralatix.qmactivity.Screens;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.tech2016.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SessionCheckInTest {

    @Rule
    public final Screens.Server server = new Screens.Server();

    @Test
    public void notesButtonOpensTheNotesOfThatCheckIn() {
        Activity menu = TestApp.start();
        TestApp.logIn("ada.lovelace@example.com", "Analytical1!");
        Activity screen = Screens.tapMenu(menu, "Session Check-In");
        StickyListHeadersListView list = Screens.list(screen);
        List<String> rows = Screens.rows(list);
        // The notes tap below uses child 0, so the order of these two rows matters as well as
        // their count.
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).contains("Scaling Services in the Cloud"));

        list.getListChildAt(0).findViewById(R.id.rightOverflowMenu).performClick();
        // Runs what the click posted to the main looper, so the notes activity has been started
        // before Screens.next asks for it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Activity notes = Screens.next(screen);
        assertTrue(notes instanceof SessionCheckInNotesActivity);
        assertEquals("Ask about queue sizes.", ((EditText) notes.findViewById(R.id.checkInNotesText)).getText().toString());
    }

    @Test
    public void notesButtonShownOnlyWhenNotesAreEnabled() throws Exception {
        Activity menu = TestApp.start();
        TestApp.logIn("ada.lovelace@example.com", "Analytical1!");
        // Expects "TRUE" in capitals to count as enabled, and "false" to remove the button with
        // GONE rather than INVISIBLE. Both calls reuse the same launcher activity, each tapping
        // the row anew.
        assertEquals(View.VISIBLE, notesButton(menu, "TRUE"));
        assertEquals(View.GONE, notesButton(menu, "false"));
    }

    /**
     * Looks up the check-in component by its component name and sets enableNotes inside the
     * "fields" object of its configuration, reached by making the base class's configuration field
     * accessible. It then opens the list and builds row 0's view fresh, with a null convertView,
     * and returns its notes button's visibility. The edit stays on the shared component object for
     * the rest of the test.
     */
    private static int notesButton(Activity menu, String enableNotes) throws Exception {
        Object component = TestApp.event().getQMComponentsByName().get(QMSessionCheckInComponent.getComponentName());
        Field configuration = QMComponentBase.class.getDeclaredField("configuration");
        configuration.setAccessible(true);
        ((JSONObject) configuration.get(component)).getJSONObject("fields").put("enableNotes", enableNotes);
        StickyListHeadersListView list = Screens.list(Screens.tapMenu(menu, "Session Check-In"));
        return list.getAdapter().getView(0, null, list.getWrappedList()).findViewById(R.id.rightOverflowMenu).getVisibility();
    }
}
