/*
 * Checks session questions from the dialog to the server. A blank question is refused, while a
 * real one reaches the server's handlers with attendee id, session id and text. With the server
 * stopped, a question goes into the app's queue of requests for later. A second test calls the
 * component's send method directly with a blank question and expects a failure that adds nothing
 * to that queue. Outcomes are read as the texts that Gestures.toastOf returns and as the queue's
 * size before and after.
 */
package com.dralatix.conference.sessionqa;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.dralatix.TestApp;
import com.dralatix.application.QMMainMenuActivity;
import com.dralatix.conference.myschedule.Gestures;
import com.dralatix.core.networking.NetworkTrustedDomainManagerImpl;
import com.dralatix.qmactivity.Screens;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.server.ScheduleHandlers;
import com.dralatix.tech2016.R;
import com.dralatix.webservice.WebServiceCacheManagerImpl;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SessionQATest {

    @Rule
    public Screens.Server server = new Screens.Server();

    /** Opens the question dialog from the session's screen, types the text and submits it. */
    private static String ask(final Activity session, final String question) {
        // Returns what Gestures.toastOf yields for the taps below, which the test compares with
        // localized alert messages.
        return Gestures.toastOf(new Runnable() {
            @Override
            public void run() {
                Screens.tap(session.findViewById(R.id.content), L.getString(L.BUTTON_QA));
                // Idles the main looper so the dialog that the Q&A tap asks for exists before the
                // shadow fetches the most recent alert dialog.
                shadowOf(session.getMainLooper()).idle();
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                ((EditText) dialog.findViewById(R.id.textfield_edittext)).setText(question);
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
        });
    }

    /** The requests in the queue of requests for later, as the app reads it. */
    private static int queued() {
        // Builds a new manager on each call, so two calls give comparable before and after counts
        // of the stored queue.
        return new WebServiceCacheManagerImpl(new NetworkTrustedDomainManagerImpl(new ArrayList<String>())).getCachedRequests().size();
    }

    @Test
    public void emptyQuestionIsRefusedAQuestionReachesTheServerAndOfflineItIsQueued() {
        QMMainMenuActivity menu = TestApp.start();
        TestApp.logIn("ada.lovelace@example.com", "Analytical1!");
        Activity sessions = Screens.tapMenu(menu, "Sessions");
        shadowOf(Screens.list(sessions).getWrappedList()).performItemClick(0);
        Activity session = Screens.next(sessions);

        // Expects text of only two spaces to be refused with the empty-question message.
        assertEquals(L.getString(L.ALERT_QA_EMPTY_MESSAGE), ask(session, "  "));
        assertEquals(L.getString(L.ALERT_SESSION_QA_SUBMITTED_MESSAGE), ask(session, "What comes next?"));
        List<JsonObject> questions = ScheduleHandlers.of(server.server).getQuestions();
        assertEquals(1, questions.size());
        // Joins attendee id, session id and question with spaces, so one comparison covers all
        // three fields of the single recorded question from the session opened at row 0.
        assertEquals("a1 e1 What comes next?", questions.get(0).get("attendeeId").getAsString() + " "
                + questions.get(0).get("objectId").getAsString() + " " + questions.get(0).get("question").getAsString());

        // Only growth by one is checked, so entries already in the queue before going offline do
        // not affect the result.
        int queued = queued();
        server.server.stop();
        assertEquals(L.getString(L.ALERT_NO_CONNECTION_FOR_SESSIONQA_MESSAGE), ask(session, "And offline?"));
        assertEquals(queued + 1, queued());
    }

    @Test
    public void aRefusedQuestionFailsWithoutBeingQueued() {
        TestApp.start();
        TestApp.logIn("ada.lovelace@example.com", "Analytical1!");
        int queued = queued();
        // Slot 0 takes the result flag and slot 1 the error, because the anonymous callback can
        // only write through a final local. The callback writes the error before the flag, since
        // the wait below watches only the flag. The call sends session e1 a single-space question
        // with a null last argument.
        final Object[] answer = new Object[2];
        ((QMSessionQAComponent) TestApp.event().getQMComponentsByName().get(QMSessionQAComponent.getComponentName()))
                .sendSessionQA(new QMCallback<Boolean>() {
                    @Override
                    public void done(Boolean sent, Exception e) {
                        answer[1] = e;
                        answer[0] = sent;
                    }
                }, "e1", " ", null);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        });
        assertEquals(false, answer[0]);
        // The failure's message must not be the name of the cached-message key, which tells a
        // refused question apart from one put aside for later. The queue count must also stay as
        // it was.
        assertNotEquals(L.ALERT_MESSAGE_CACHED.name(), ((Exception) answer[1]).getMessage());
        assertEquals(queued, queued());
    }
}
