/*
 * Tests the notes screens of the logged-in attendee. The full list shows two notes. Export sends
 * them as one text in list order. Tapping a row opens the note, and deleting it there removes it
 * from both the server and the list. A list opened with an object type and id as intent extras
 * shows and exports only that session's notes. Rows are read as "title|text" strings.
 */
package com.dralatix.conference.mynotes;

import android.app.Activity;
import android.content.Intent;

import com.dralatix.TestApp;
import com.dralatix.application.QMApplication;
import com.dralatix.application.QMMainMenuActivity;
import com.dralatix.qmactivity.Screens;
import com.dralatix.quickstart.localization.L;
import com.dralatix.server.ScheduleHandlers;
import com.dralatix.tech2016.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyNotesTest {

    @Rule
    public Screens.Server server = new Screens.Server();

    /**
     * Logs in, opens My Notes from the menu, and returns only after the list's adapter has its two
     * notes.
     */
    private Activity openNotes() {
        QMMainMenuActivity menu = TestApp.start();
        TestApp.logIn("ada.lovelace@example.com", "Analytical1!");
        Activity notes = Screens.tapMenu(menu, "My Notes");
        final StickyListHeadersListView list = Screens.list(notes);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        return notes;
    }

    @Test
    public void notesAreListedExportedOpenedAndDeleted() {
        Activity notes = openNotes();
        final StickyListHeadersListView list = Screens.list(notes);
        // The first row is the "Scaling Services in the Cloud" note, so the rows come in that
        // order, not in the server's order.
        assertTrue(Screens.rows(list).toString(), Screens.rows(list).get(0).contains("Scaling Services in the Cloud|Try the queue pattern."));
        assertTrue(Screens.rows(list).get(1).contains("Opening Keynote|Ask about the roadmap."));

        // Export starts a send intent.
        shadowOf(notes).clickMenuItem(R.id.export);
        Intent mail = shadowOf(notes).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // Its text gives each note as title, newline, text and a blank line, in the list's order.
        assertEquals("Scaling Services in the Cloud\nTry the queue pattern.\n\nOpening Keynote\nAsk about the roadmap.\n\n",
                mail.getStringExtra(Intent.EXTRA_TEXT));

        // Clicking the first row opens that note in a new activity.
        shadowOf(list.getWrappedList()).performItemClick(0);
        Activity note = Screens.next(notes);
        assertTrue(Screens.texts(note.findViewById(R.id.content)).contains("Try the queue pattern."));
        // The delete button is found by its localized label.
        Screens.tap(note.findViewById(R.id.content), L.getString(L.BUTTON_DELETE));
        // Both conditions must hold: the server is down to one note and the list has reloaded to
        // one row.
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ScheduleHandlers.of(server.server).getNotes("a1").size() == 1 && list.getAdapter().getCount() == 1;
            }
        });
        // Deleting also closes the note screen.
        assertTrue(note.isFinishing());
        assertTrue(Screens.rows(list).get(0).contains("Ask about the roadmap."));
    }

    @Test
    public void aNotesListOfOneSessionShowsAndExportsOnlyItsNotes() {
        // Opened alone: a second notes list open beside it would share its adapter.
        TestApp.start();
        TestApp.logIn("ada.lovelace@example.com", "Analytical1!");
        // Starts from the component's own main intent, then narrows it with the object type and
        // the id e1.
        Intent intent = TestApp.event().getQMComponentsByName().get(QMMyNotesComponent.getComponentName()).getMainViewIntent(QMApplication.context);
        intent.putExtra("myNotesObjectType", QMMyNotesComponent.NoteType.EVENT_TYPE.getValue());
        intent.putExtra("myNotesObjectId", "e1");
        // Opened as an intent, not through the menu, so this list is the only one.
        Activity notes = Screens.open(intent);
        final StickyListHeadersListView list = Screens.list(notes);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        assertTrue(Screens.rows(list).get(0).contains("Ask about the roadmap."));

        shadowOf(notes).clickMenuItem(R.id.export);
        // Only e1's note is exported, in the same title-and-text layout.
        assertEquals("Opening Keynote\nAsk about the roadmap.\n\n", shadowOf(notes).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }
}
