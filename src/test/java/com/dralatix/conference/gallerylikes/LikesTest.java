/*
 * Robolectric tests that run the app against a local test server provided by the `Screens.Server`
 * rule and check how likes behave. They cover like counts on session, speaker, exhibitor and
 * schedule lists, the like button on a session, the who-likes screen, when counts are hidden, and
 * how the likes component caches and reads its fetches. Each test starts the app through
 * `TestApp`, usually logs in a seed attendee, taps launcher rows and waits for list text. The
 * expected strings show `Screens.texts` giving each visible text followed by '|'.
 */
package com.dralatix.conference.gallerylikes;

import android.app.Activity;
import android.widget.TextView;

import com.dralatix.TestApp;
import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;
import com.dralatix.conference.gallerylikes.service.QMSocialNetworkHelper;
import com.dralatix.qmactivity.Screens;
import com.dralatix.server.ConferenceServer;
import com.dralatix.server.SocialHandlers;
import com.dralatix.tech2016.R;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LikesTest {

    /**
     * JUnit needs a rule field to be public. The tests reach its `server` field to register REST
     * handlers and to read which attendees liked an object.
     */
    @Rule
    public final Screens.Server server = new Screens.Server();

    /** Opens the launcher row and waits until its list shows the text. */
    static String listed(Activity menu, String title, String shown) {
        StickyListHeadersListView list = Screens.list(Screens.tapMenu(menu, title));
        TestApp.waitFor(() -> Screens.texts(list).contains(shown));
        // Returns the whole list text, not just the awaited part, so callers can assert on other
        // rows that loaded in the same fetch.
        return Screens.texts(list);
    }

    /**
     * Finds the running likes component in the event's component map by its registered name. The
     * tests call its fetch methods directly and change its configuration through reflection.
     */
    static QMGalleryLikesComponent likes() {
        return (QMGalleryLikesComponent) TestApp.event().getQMComponentsByName().get(QMGalleryLikesComponent.getComponentName());
    }

    @Test
    public void rowsShowTheSeedLikeCounts() {
        Activity menu = TestApp.start();
        TestApp.logIn("ada.lovelace@example.com", "Analytical1!");
        String sessions = listed(menu, "Sessions", "Opening Keynote|Hall A|2 Likes|");
        // The seed counts show the label's number form: one like reads "1 Like" and two read "2
        // Likes".
        assertTrue(sessions, sessions.contains("Scaling Services in the Cloud|Room 101|1 Like|"));
        listed(menu, "Speakers", "Orbit Software|1 Like|");
        Activity exhibitors = Screens.tapMenu(menu, "Exhibitors");
        // Clicking the first exhibitor opens another screen, picked up by `Screens.next`; its list
        // carries its own like count.
        shadowOf(Screens.list(exhibitors).getWrappedList()).performItemClick(0);
        StickyListHeadersListView cloud = Screens.list(Screens.next(exhibitors));
        TestApp.waitFor(() -> Screens.texts(cloud).contains("101|2 Likes|"));
        listed(menu, "My Schedule", "Opening Keynote|Hall A|2 Likes|");
    }

    @Test
    public void likingASessionCountsAtOnceAndOnTheServerAndUnlikingTakesItBack() {
        Activity menu = TestApp.start();
        TestApp.logIn("ada.lovelace@example.com", "Analytical1!");
        Activity sessions = Screens.tapMenu(menu, "Sessions");
        StickyListHeadersListView list = Screens.list(sessions);
        TestApp.waitFor(() -> Screens.texts(list).contains("Room 101|1 Like|"));
        // Position 1 opens the session whose row shows "Room 101|1 Like|"; the details label below
        // confirms it by showing "1 Like".
        shadowOf(list.getWrappedList()).performItemClick(1);
        Activity details = Screens.next(sessions);
        TextView count = (TextView) details.findViewById(R.id.likeCountLabel);
        assertEquals("1 Like", count.getText().toString());

        // The label is checked straight after the click with no wait, so the count changes on
        // screen at once. The server records the like for attendee a1 on session e2 later, so that
        // part is polled.
        details.findViewById(R.id.likeButton).performClick();
        assertEquals("2 Likes", count.getText().toString());
        TestApp.waitFor(() -> SocialHandlers.of(server.server).getLikers("session", "e2").contains("a1"));
        // The sessions list behind the details screen also picks up the new count.
        TestApp.waitFor(() -> Screens.texts(list).contains("Room 101|2 Likes|"));

        // A second click on the same button takes the like back: the label returns to one and a1
        // leaves the server's likers.
        details.findViewById(R.id.likeButton).performClick();
        assertEquals("1 Like", count.getText().toString());
        TestApp.waitFor(() -> !SocialHandlers.of(server.server).getLikers("session", "e2").contains("a1"));
    }

    @Test
    public void whoLikesListsTheOtherAttendeesWhoLikedIt() {
        Activity menu = TestApp.start();
        TestApp.logIn("alan.turing@example.com", "Enigma42!");
        Activity sessions = Screens.tapMenu(menu, "Sessions");
        StickyListHeadersListView list = Screens.list(sessions);
        TestApp.waitFor(() -> Screens.texts(list).contains("Hall A|2 Likes|"));
        shadowOf(list.getWrappedList()).performItemClick(0);
        Activity details = Screens.next(sessions);
        // Tapping the count label, not the button, opens the who-likes screen.
        details.findViewById(R.id.likeCountLabel).performClick();

        String whoLikes = Screens.texts(Screens.next(details).findViewById(R.id.content));
        assertTrue(whoLikes, whoLikes.contains("Grace Hopper|"));
        // The logged-in attendee is left out of the list even though they are counted in the
        // likes.
        assertFalse(whoLikes, whoLikes.contains("Alan Turing"));
    }

    @Test
    public void noCountsShowWithoutALoggedInUserOrWithTheLikeFieldOff() throws Exception {
        Activity menu = TestApp.start();
        // With nobody logged in, the sessions list has no like text at all.
        assertFalse(listed(menu, "Sessions", "Opening Keynote").contains("Like"));

        ((JSONObject) ReflectionHelpers.getField(likes(), "configuration")).getJSONObject("fields").put("sessionLikes", "false");
        TestApp.logIn("ada.lovelace@example.com", "Analytical1!");
        Activity sessions = Screens.tapMenu(menu, "Sessions");
        StickyListHeadersListView list = Screens.list(sessions);
        assertFalse(Screens.texts(list).contains("Like"));
        shadowOf(list.getWrappedList()).performItemClick(0);
        // With the field off, the details screen has no like button view at all, not just a hidden
        // one.
        assertNull(Screens.next(sessions).findViewById(R.id.likeButton));
    }

    @Test
    public void likesAreCachedFor45SecondsOnlyStatus1IsALikeAndAFailedFetchShowsNone() throws Exception {
        TestApp.start();
        TestApp.logIn("ada.lovelace@example.com", "Analytical1!");
        // The first synchronous fetch loads and caches the "Events" statuses from the seed data,
        // where e1 has 2 likes.
        assertEquals(2, likes().getSocialStatusForObjectSynchronously("Events", null).get("e1").getLikeCount());
        // Swaps the server answer so that a new fetch would be visible: e1 gets 5 likes with
        // status "true", and e2 gets status "1".
        server.server.registerRest("GET", "session/likes/", call -> JsonParser.parseString("{\"data\": ["
                + "{\"id\": \"e1\", \"likes\": \"5\", \"status\": \"true\"}, {\"id\": \"e2\", \"likes\": \"1\", \"status\": \"1\"}]}"));
        // Still 2, because the cached result from the last fetch is reused inside the 45-second
        // window.
        assertEquals(2, likes().getSocialStatusForObjectSynchronously("Events", null).get("e1").getLikeCount());

        // Backdates the "Events" timestamp by 46000 ms, one second past the 45-second window, so
        // the next call fetches again.
        QMSocialNetworkHelper.REQUEST_TIME_STAMP.put("Events", String.valueOf(System.currentTimeMillis() - 46000));
        HashMap<String, QMSocialStatusObject> fetched = likes().getSocialStatusForObjectSynchronously("Events", null);
        assertEquals(5, fetched.get("e1").getLikeCount());
        // The status string "true" does not count as liked; only "1" does, as e2 shows.
        assertFalse(fetched.get("e1").getLikeStatus());
        assertTrue(fetched.get("e2").getLikeStatus());

        // From here the likes endpoint fails with a 500 error.
        server.server.registerRest("GET", "session/likes/", call -> {
            throw new ConferenceServer.ServerError(500, "Down");
        });
        QMSocialNetworkHelper.REQUEST_TIME_STAMP.put("Events", String.valueOf(System.currentTimeMillis() - 46000));
        // A failed synchronous fetch yields an empty map rather than an exception.
        assertTrue(likes().getSocialStatusForObjectSynchronously("Events", null).isEmpty());
        // The lambda cannot assign locals, so the array holds the callback's statuses and error
        // for the assertions.
        Object[] answer = new Object[2];
        likes().getSocialStatusForObjects("Events", null, (statuses, e) -> {
            answer[0] = statuses;
            answer[1] = e;
        });
        // Polls until an error arrives; the statuses passed with it are null.
        TestApp.waitFor(() -> answer[1] != null);
        assertNull(answer[0]);
    }
}
