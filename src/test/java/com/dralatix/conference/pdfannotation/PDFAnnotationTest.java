/*
 * Tests the PDF annotation screen, whose licence check closes it at once. One test opens a
 * document from the Documents list and sees the licence toast, the screen finishing and no local
 * file. The other tests call open(), which downloads the document, builds the screen's helper on
 * the closed screen, and fills the menu, screen, pdfView and fragment fields. The drag, select,
 * icon and saved helpers then work on those fields. Results are checked on the saved file, read as
 * text and searched for "%stamp" and "%annot" lines, and through menu item states, icons, dialogs
 * and started intents.
 */
package com.dralatix.conference.pdfannotation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dralatix.TestApp;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.pdfannotation.view.details.PDFAnnotationFragment;
import com.dralatix.conference.pdfannotation.view.details.PDFAnnotationFragmentHelper;
import com.dralatix.qmactivity.Screens;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.server.ConferenceServer;
import com.dralatix.tech2016.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPaint;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import okio.Okio;
import pdftron.PDF.PDFDoc;
import pdftron.PDF.PDFViewCtrl;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The licence check refuses every key, so the tests of what lies behind it make the screen's
 * helper themselves, on the screen that the check closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PDFAnnotationTest.FontMetrics.class)
public class PDFAnnotationTest {

    /**
     * Font heights for the watermark's text, which the default graphics mode gives as zero (the
     * native mode has no Linux Arm library in this Robolectric): a line is as high as the text size.
     */
    @Implements(Paint.class)
    public static class FontMetrics extends ShadowPaint {
        @Implementation
        protected float ascent() {
            // With text size 12: ascent is -9 and descent is 3, so the line is 9 + 3 = 12 high.
            return -0.75f * getTextSize();
        }

        @Implementation
        protected float descent() {
            return 0.25f * getTextSize();
        }
    }

    private ConferenceServer server;
    /**
     * The document's detail screen, set by open() and used by saved() and the email check.
     */
    private Activity screen;
    private Menu menu;
    private View pdfView;
    private PDFAnnotationFragment fragment;

    @Before
    public void startServer() throws Exception {
        server = TestApp.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Looks up the documents component by its name on every call.
     */
    private static QMDocumentsComponent documents() {
        return (QMDocumentsComponent) TestApp.event().getQMComponentsByName().get(QMDocumentsComponent.getComponentName());
    }

    @Test
    public void openingADocumentShowsTheLicenceMessageAndCloses() {
        Activity list = Screens.tapMenu(logIn(), "Documents");
        StickyListHeadersListView rows = Screens.list(list);
        // Two documents, each with an empty text after the bar.
        assertEquals("[Conference Guide|, Floor Plan|]", Screens.rows(rows).toString());
        shadowOf(rows.getWrappedList()).performItemClick(0);
        Activity pdf = Screens.next(list);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("not licensed"));
        assertTrue(pdf.isFinishing());
        // Nothing was downloaded, so d1 has no local file.
        assertFalse(documents().getDocumentFile(pdf, documents().getDocument("d1")).exists());
    }

    /**
     * Opens the document as the screen would once licensed: downloads it, makes the helper with
     * its menu and PDF view, and waits until the opened, stamped document is saved.
     */
    private PDFAnnotationFragmentHelper open(Activity launcher, String documentId) {
        QMDocument document = documents().getDocument(documentId);
        // Opens the detail screen; its licence check closes it, but its fragment stays reachable.
        screen = Screens.open(documents().getDetailIntent(launcher, document));
        final File[] file = new File[1];
        // The download hands over the local file through the callback, and the wait that follows
        // blocks until it arrives.
        documents().downloadDocument(screen, document, new QMCallback<File>() {
            @Override
            public void done(File downloaded, Exception e) {
                file[0] = downloaded;
            }
        });
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return file[0] != null;
            }
        });
        fragment = (PDFAnnotationFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.content);
        // The helper works on the downloaded file's path.
        PDFAnnotationFragmentHelper helper = new PDFAnnotationFragmentHelper(fragment, document, file[0].getPath());
        // A MenuBuilder receives the helper's options menu, so that items can be looked up,
        // selected and checked for their icons.
        menu = new MenuBuilder(screen);
        helper.onCreateOptionsMenu(menu, screen.getMenuInflater());
        // The widgets' views go into one container, so that the PDF view can be found by its id.
        FrameLayout container = new FrameLayout(screen);
        for (QMWidget widget : helper.getPDFAnnotationWidget()) {
            container.addView(widget.getWidgetView(container, LayoutInflater.from(screen)));
        }
        pdfView = container.findViewById(R.id.pdfViewCtrl);
        // Opening shows a dialog while the document is stamped and saved; this returns once it has
        // closed.
        waitForDialogToClose();
        return helper;
    }

    /**
     * True once there is a latest dialog and it is not showing; an earlier dialog that has already
     * closed also satisfies it.
     */
    private static void waitForDialogToClose() {
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && !dialog.isShowing();
            }
        });
    }

    private String saved() throws Exception {
        // ISO-8859-1 maps every byte to one character, so the file's binary parts read without
        // decoding errors and its text markers stay searchable.
        return new String(Files.readAllBytes(documents().getDocumentFile(screen, documents().getDocument("d1")).toPath()), StandardCharsets.ISO_8859_1);
    }

    private static int count(String text, String part) {
        // A limit of -1 keeps trailing empty pieces, so the count is pieces minus one:
        // "a%stampb%stamp" gives ["a","b",""], so 3 - 1 = 2.
        return text.split(part, -1).length - 1;
    }

    private Activity logIn() {
        Activity launcher = TestApp.start();
        TestApp.logIn("ada.lovelace@example.com", "Analytical1!");
        return launcher;
    }

    @Test
    public void watermarkStampsEveryPageOnceWithTheEmailOrElseTheName() throws Exception {
        Activity launcher = logIn();
        open(launcher, "d1");
        // One stamp line for each of the three pages.
        String stamp = "%stamp 1 image 24x256 rotation 55.0 opacity 0.3\n%stamp 2 image 24x256 rotation 55.0 opacity 0.3\n%stamp 3 image 24x256 rotation 55.0 opacity 0.3";
        assertTrue(saved(), saved().endsWith(stamp));
        // Opening again does not add stamps: still three, with the same ending.
        open(launcher, "d1");
        assertEquals(saved(), 3, count(saved(), "%stamp"));
        assertTrue(saved(), saved().endsWith(stamp));

        // Clears the attendee's email in a copy of the server row and writes it back; the launch
        // that follows picks up the change.
        JsonObject ada = server.row("Attendees", "attendeeId", "a1").deepCopy();
        ada.addProperty("email", "");
        server.put("Attendees", ada);
        open(TestApp.launch(), "d1");
        assertEquals(saved(), 3, count(saved(), "%stamp"));
        // Without the email, the stamp's image becomes 12 wide instead of 24.
        assertTrue(saved(), saved().endsWith("%stamp 3 image 12x256 rotation 55.0 opacity 0.3"));
    }

    private void drag(float x, float y) {
        pdfView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pdfView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void select(PDFAnnotationFragmentHelper helper, int itemId) {
        // Calls the helper directly, as a tap on that options item would.
        helper.onOptionsItemSelected(menu.findItem(itemId));
    }

    private int icon(int itemId) {
        // The drawable resource that the item's current icon was made from, which tells the active
        // and inactive icons apart.
        return shadowOf(menu.findItem(itemId).getIcon()).getCreatedFromResId();
    }

    @Test
    public void toolsAnnotateSaveKeepsTheDocumentAndEmailSendsIt() throws Exception {
        Activity launcher = logIn();
        PDFAnnotationFragmentHelper helper = open(launcher, "d1");
        // Save starts disabled, with nothing drawn.
        assertFalse(menu.findItem(R.id.save_file).isEnabled());
        assertTrue(helper.getMenuItemIsVisible(R.id.email));
        // The email item shows for d1 but not for d2.
        assertFalse(new PDFAnnotationFragmentHelper(fragment, documents().getDocument("d2"), "").getMenuItemIsVisible(R.id.email));

        select(helper, R.id.freehand);
        assertEquals(L.getString(L.ALERT_PDF_ANNOTATION_TAP_AND_DRAG), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.button_pdf_free_draw_active, icon(R.id.freehand));
        drag(50, 60);
        drag(70, 80);
        assertFalse(menu.findItem(R.id.save_file).isEnabled());
        select(helper, R.id.rectangle);
        assertTrue(menu.findItem(R.id.save_file).isEnabled());
        // The freehand icon goes back to inactive, while the shapes group icon turns active.
        assertEquals(R.drawable.button_pdf_free_draw, icon(R.id.freehand));
        assertEquals(R.drawable.button_pdf_shapes_active, icon(R.id.menu_shapes));
        drag(90, 95);
        select(helper, R.id.stickynote);
        assertEquals(R.drawable.button_pdf_text_active, icon(R.id.menu_text));

        select(helper, R.id.save_file);
        waitForDialogToClose();
        // Both freehand strokes are saved as one ink annotation on page 1, and the rectangle drag
        // as a second annotation at 90,95.
        assertTrue(saved(), saved().endsWith("%annot 1 ink [10.0,10.0-50.0,60.0, 10.0,10.0-70.0,80.0]\n%annot 1 mode 5 at 90.0,95.0"));
        // After saving, Save is disabled again and the text tool is no longer active.
        assertFalse(menu.findItem(R.id.save_file).isEnabled());
        assertEquals(R.drawable.button_pdf_text, icon(R.id.menu_text));
        // Saving records one MyDocuments row for d1 and attendee a1.
        assertEquals(1, DatabaseUtils.queryNumEntries(TestApp.event().getDatabaseManager().getDatabase(TestApp.event().getQMContext(), "ConferenceDB"),
                "MyDocuments", "documentId = ? AND attendeeId = ?", new String[]{"d1", "a1"}));

        select(helper, R.id.email);
        // The started activity is a chooser; the send intent travels inside it as EXTRA_INTENT.
        Intent email = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, email.getAction());
        try (InputStream attached = screen.getContentResolver().openInputStream((Uri) email.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0))) {
            // The attachment has exactly the bytes of the saved file.
            assertEquals(saved(), Okio.buffer(Okio.source(attached)).readString(StandardCharsets.ISO_8859_1));
        }

        // With nothing unsaved, back opens no new dialog.
        Dialog shown = ShadowDialog.getLatestDialog();
        helper.onBackPressed();
        assertSame(shown, ShadowDialog.getLatestDialog());
        // After an unsaved ellipse, back asks before closing without saving.
        select(helper, R.id.ellipse);
        drag(30, 30);
        helper.onBackPressed();
        assertEquals(L.getString(L.ALERT_PDF_ANNOTATION_CLOSE_WITHOUT_SAVING_MESSAGE), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void backBeforeTheViewerIsReadyLeavesAndAFailedSaveReleasesTheDocument() throws Exception {
        PDFAnnotationFragmentHelper helper = open(logIn(), "d1");
        // A second helper with an empty path takes back before its viewer has any document.
        new PDFAnnotationFragmentHelper(fragment, documents().getDocument("d1"), "").onBackPressed();

        // A folder in the file's place cannot be written.
        File file = documents().getDocumentFile(screen, documents().getDocument("d1"));
        // Replaces the saved file with a folder of the same name.
        assertTrue(file.delete() && file.mkdir());
        select(helper, R.id.rectangle);
        drag(90, 95);
        select(helper, R.id.save_file);
        waitForDialogToClose();
        PDFDoc doc = ((PDFViewCtrl) pdfView).getDoc();
        // A zero-wait lock succeeds only if nothing still holds the document, so the failed save
        // has let it go; it is unlocked straight away.
        assertTrue(doc.timedLock(0));
        doc.unlock();
    }
}
