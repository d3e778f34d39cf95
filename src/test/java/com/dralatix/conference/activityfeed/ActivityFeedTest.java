/*
 * Robolectric tests of the Activity Feed screen, with the server supplied by the Screens.Server
 * rule. The helpers read every card's texts from the feed list, find a card's position by its
 * title, and click a card to get the screen it opens. One test logs in and checks the four cards,
 * a session card's time and room, and that a gallery card and a session card open their screens.
 * The other shows that only two cards appear before login, and that after the user likes two more
 * sessions and the server has recorded the likes, a reopened feed has five cards.
 */
package com.dralatix.conference.activityfeed;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;

import com.dralatix.TestApp;
import com.dralatix.conference.gallerylikes.QMGalleryLikesComponent;
import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;
import com.dralatix.conference.gallerylikes.service.QMSocialNetworkHelper;
import com.dralatix.qmactivity.Screens;
import com.dralatix.server.SocialHandlers;
import com.dralatix.tech2016.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityFeedTest {

    /**
     * JUnit rule around the test's ConferenceServer; server.server is the running instance that
     * SocialHandlers.of reads likes from.
     */
    @Rule
    public final Screens.Server server = new Screens.Server();

    /** The feed's cards once they are made, one string of texts per card. */
    private static List<String> cards(Activity feed) {
        ListView list = (ListView) feed.findViewById(R.id.feedListView);
        // Cards arrive after the screen opens, so this waits until the adapter holds at least one
        // before reading any.
        TestApp.waitFor(() -> list.getAdapter().getCount() > 0);
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each card view is built fresh, with no view to recycle, and Screens.texts joins its
            // texts, each one followed by "|".
            cards.add(Screens.texts(list.getAdapter().getView(i, null, list)));
        }
        return cards;
    }

    private static int card(List<String> cards, String title) {
        for (int i = 0; i < cards.size(); i++) {
            // Because title + "|" must appear, the title has to be a whole text on the card, not
            // just the start of a longer one.
            if (cards.get(i).contains(title + "|")) {
                return i;
            }
        }
        // Failing here lists every card's texts, instead of returning a position that would make
        // open click the wrong row.
        throw new AssertionError("No card " + title + " in " + cards);
    }

    private static Activity open(Activity feed, int card) {
        // Clicks the card at that list position and returns the activity the click started.
        shadowOf((ListView) feed.findViewById(R.id.feedListView)).performItemClick(card);
        return Screens.next(feed);
    }

    @Test
    public void theFeedShowsGalleryAndPopularSessionCardsThatOpenTheirScreens() {
        Activity menu = TestApp.start();
        TestApp.logIn("ada.lovelace@example.com", "Analytical1!");
        Activity feed = Screens.tapMenu(menu, "Activity Feed");
        List<String> cards = cards(feed);
        // Logged in, the feed holds four cards, and the session card shows its time range and room
        // after its title.
        assertEquals(cards.toString(), 4, cards.size());
        assertTrue(cards.toString(), cards.get(card(cards, "Scaling Services in the Cloud")).contains("|10:30 AM - 11:30 AM|Room 101"));
        card(cards, "Attendee Photos");

        // The "Day One" gallery card opens the photo grid, which must load its two photos.
        GridView photos = (GridView) open(feed, card(cards, "Day One")).findViewById(R.id.myGrid);
        TestApp.waitFor(() -> photos.getChildCount() == 2);
        String session = Screens.texts(open(feed, card(cards, "Opening Keynote")).findViewById(R.id.content));
        assertTrue(session, session.contains("Opening Keynote|Hall A|2 Likes|"));
    }

    @Test
    public void popularSessionsAreTheThreeMostLikedAndNeedLikesOn() {
        Activity menu = TestApp.start();
        List<String> cards = cards(Screens.tapMenu(menu, "Activity Feed"));
        // Before login, only two cards show.
        assertEquals(cards.toString(), 2, cards.size());

        TestApp.logIn("ada.lovelace@example.com", "Analytical1!");
        QMGalleryLikesComponent likes = (QMGalleryLikesComponent) TestApp.event().getQMComponentsByName().get(QMGalleryLikesComponent.getComponentName());
        for (String session : new String[]{"e3", "e4"}) {
            // Likes sessions e3 and e4 as the logged-in user through the likes component, with an
            // empty string and null for the last two arguments.
            likes.whatDoYouThinkOfThisResource("Events", session, new QMSocialStatusObject(session), QMSocialNetworkHelper.SocialAction.Like, "", null);
        }
        // Waits until the server lists attendee a1 as a liker of both sessions, so the feed opened
        // next is built after the likes exist.
        TestApp.waitFor(() -> SocialHandlers.of(server.server).getLikers("session", "e4").contains("a1")
                && SocialHandlers.of(server.server).getLikers("session", "e3").contains("a1"));
        cards = cards(Screens.tapMenu(menu, "Activity Feed"));
        // With the new likes the feed grows to five cards, and "Opening Keynote" is among them.
        assertEquals(cards.toString(), 5, cards.size());
        card(cards, "Opening Keynote");
    }
}
