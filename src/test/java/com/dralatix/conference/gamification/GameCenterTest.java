/*
 * Robolectric tests of the game center screen: its tabs, instructions, leaderboard, quizzes and
 * the QR zone where codes are typed or scanned. Each test gets a fresh `ConferenceServer` from
 * `TestApp.startServer`, and the server is stopped after the test. Tests edit server rows with
 * `row` and `put` to switch activities on or off, and read attendee a1's score through
 * `GameHandlers`. The helpers `page`, `tabs`, `checked`, `scan` and `waitForToast` show a tab,
 * read titles and checked answers, fake a scan result, and poll toasts.
 */
package com.dralatix.conference.gamification;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dralatix.TestApp;
import com.dralatix.qmactivity.Screens;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.quickstart.localization.L;
import com.dralatix.server.ConferenceServer;
import com.dralatix.server.GameHandlers;
import com.dralatix.tech2016.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameCenterTest {

    /**
     * Set before each test and stopped after it, so no test sees another's server.
     */
    private ConferenceServer server;

    @Before
    public void startServer() throws Exception {
        server = TestApp.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Starts the launcher, logs in the seed attendee a1 and opens "Game Center", returning that
     * screen.
     */
    private Activity openGameCenter() {
        Activity menu = TestApp.start();
        TestApp.logIn("ada.lovelace@example.com", "Analytical1!");
        return Screens.tapMenu(menu, "Game Center");
    }

    /**
     * Joins the tab titles, each followed by '|', giving for example "Instructions|QR
     * Zone|Quizzes|Leaderboard|".
     */
    private static String tabs(Activity game) {
        TabLayout tabs = (TabLayout) game.findViewById(R.id.tablayout);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(tabs.getTabAt(i).getText()).append('|');
        }
        return titles.toString();
    }

    /**
     * Shows the tab and returns its page once it shows the text.
     */
    private static View page(Activity game, final int tab, final String text) {
        // The page's view may still be null or empty right after `setCurrentItem`. The poll
        // therefore fetches the view again each time and waits until it exists and shows the text.
        ViewPager pager = (ViewPager) game.findViewById(R.id.pager);
        pager.setCurrentItem(tab);
        final FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View view = adapter.getItem(tab).getView();
                return view != null && Screens.texts(view).contains(text);
            }
        });
        return adapter.getItem(tab).getView();
    }

    /**
     * Matches only the latest toast, and exactly, so an earlier toast with the same text cannot
     * satisfy a later wait.
     */
    private static void waitForToast(final String text) {
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void gameCenterShowsInstructionsQuizzesAndLeaderboard() {
        Activity game = openGameCenter();
        assertEquals("Instructions|QR Zone|Quizzes|Leaderboard|", tabs(game));
        String instructions = Screens.texts(page(game, 0, "Find the codes"));
        assertTrue(instructions, instructions.contains("Take the quizzes") && instructions.contains("The highest score wins."));

        View leaderboard = page(game, 3, "Alan Turing");
        // The attendee's own row comes first as rank 3 with 10 points, followed by the ranked
        // list: Alan Turing with 40 and Grace Hopper with 25.
        assertEquals("3|You|10|1|Alan Turing|40|2|Grace Hopper|25|", Screens.texts(leaderboard));
        // After pausing on the leaderboard tab, reopening the same intent gives a screen titled
        // with the leaderboard label.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(game);
        assertEquals(L.getString(L.LABEL_GAME_LEADERBOARD), Screens.open(game.getIntent()).getTitle().toString());

        // The quiz list sits inside a sticky-header wrapper, so the click goes to the wrapped
        // `ListView`.
        ListView quizzes = ((StickyListHeadersListView) page(game, 2, "Conference Quiz").findViewById(R.id.listView)).getWrappedList();
        shadowOf(quizzes).performItemClick(0);
        Activity quiz = Screens.next(game);
        // The quiz shows each question followed by its answers, with the Submit row last.
        assertEquals("Where is the opening keynote?|Hall A|Room 101|Which booth is Acme Cloud's?|101|204|310|" + L.getString(L.BUTTON_SUBMIT) + "|",
                Screens.texts(quiz.findViewById(R.id.listView)));
        // Tapping Room 101 and then Hall A, both answers to the first question, leaves only Hall A
        // checked, so one answer per question is kept.
        Screens.tap(quiz.findViewById(R.id.listView), "Room 101");
        Screens.tap(quiz.findViewById(R.id.listView), "Hall A");
        // Runs the pending main-thread work from the taps before the checks are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hall A|", checked(quiz));
    }

    /**
     * The texts of the answers shown checked.
     */
    private static String checked(Activity quiz) {
        // An answer counts as checked when its `rowRightAction` view exists and has a background.
        // Only rows currently laid out as children are inspected.
        ListView list = (ListView) quiz.findViewById(R.id.listView);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View check = list.getChildAt(i).findViewById(R.id.rowRightAction);
            if (check != null && check.getBackground() != null) {
                out.append(Screens.texts(list.getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void typedCodeReachesTheServerAndItsAnswerIsShown() {
        Activity game = openGameCenter();
        View zone = page(game, 1, L.getString(L.BUTTON_SCAN_QR));
        ((EditText) zone.findViewById(R.id.gameCodeEditText)).setText(" acme101 ");
        zone.findViewById(R.id.gameSubmitButton).performClick();
        waitForToast("Code accepted: 10 points.");
        assertEquals(20, GameHandlers.of(server).getScore("a1"));
    }

    @Test
    public void tabsFollowTheActiveCodeActivityQuizActivityAndQuizzes() {
        // Turns off the code activity ga1 by storing a copy with `qmActive` 0, so the QR Zone tab
        // disappears.
        JsonObject codes = server.row("GameActivities", "gameActivityId", "ga1").deepCopy();
        codes.addProperty("qmActive", 0);
        server.put("GameActivities", codes);
        assertEquals("Instructions|Quizzes|Leaderboard|", tabs(openGameCenter()));

        // The copy is copied again before its flag is changed, so the object already passed to
        // `put` is not modified afterwards.
        codes = codes.deepCopy();
        codes.addProperty("qmActive", 1);
        server.put("GameActivities", codes);
        // With ga1 active again but survey sv1 inactive, the Quizzes tab goes away.
        JsonObject quiz = server.row("Surveys", "surveyId", "sv1").deepCopy();
        quiz.addProperty("qmActive", 0);
        server.put("Surveys", quiz);
        assertEquals("Instructions|QR Zone|Leaderboard|",
                tabs(Screens.tapMenu(TestApp.launch(), "Game Center")));

        // With the quiz activity ga2 off and the survey back on, Quizzes is still missing, so the
        // tab needs both the activity and the survey active. `TestApp.launch` gives a fresh
        // launcher each time so the tabs are rebuilt.
        JsonObject quizzes = server.row("GameActivities", "gameActivityId", "ga2").deepCopy();
        quizzes.addProperty("qmActive", 0);
        server.put("GameActivities", quizzes);
        quiz = quiz.deepCopy();
        quiz.addProperty("qmActive", 1);
        server.put("Surveys", quiz);
        assertEquals("Instructions|QR Zone|Leaderboard|",
                tabs(Screens.tapMenu(TestApp.launch(), "Game Center")));
    }

    @Test
    public void scannedCodesAreSentEmptyOnesAndCancelledScansAreNot() {
        Activity game = openGameCenter();
        View zone = page(game, 1, L.getString(L.BUTTON_SCAN_QR));
        EditText code = (EditText) zone.findViewById(R.id.gameCodeEditText);
        // A blank code brings up the empty-code alert.
        code.setText("  ");
        zone.findViewById(R.id.gameSubmitButton).performClick();
        assertEquals(L.getString(L.ALERT_EMPTY_CODE_SUBMIT), ShadowToast.getTextOfLatestToast());
        // No scanner app is registered yet, so the scan button shows the enter-code toast and
        // starts nothing.
        zone.findViewById(R.id.gameScanButton).performClick();
        assertEquals(L.getString(L.LABEL_ENTER_PIN_CODE), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());

        // Registers a fake activity that resolves the scan intent with the default category. From
        // then on the scan button starts it for a result.
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "scanner";
        scanner.activityInfo.name = "Scan";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(IntentIntegrator.SCAN_ACTION).addCategory(Intent.CATEGORY_DEFAULT), scanner);
        // A successful scan with empty contents shows the unreadable-code toast.
        scan(game, Activity.RESULT_OK, "");
        assertEquals("This QR code could not be read.", ShadowToast.getTextOfLatestToast());
        // A cancelled scan sends nothing, even though the result carries a code.
        scan(game, Activity.RESULT_CANCELED, "CODE310");
        scan(game, Activity.RESULT_OK, "BRIGHT204");
        waitForToast("Code accepted: 10 points.");
        // The lowercase form of the scanned code counts as the same code, so it is refused as
        // already used.
        code.setText("bright204");
        zone.findViewById(R.id.gameSubmitButton).performClick();
        waitForToast("You have already used this code.");
        code.setText("NOPE1");
        zone.findViewById(R.id.gameSubmitButton).performClick();
        waitForToast("This code is not valid.");
        // Score 20 is the seed 10 plus 10 for BRIGHT204 only; the cancelled, repeated and invalid
        // codes added nothing.
        assertEquals(20, GameHandlers.of(server).getScore("a1"));
    }

    /**
     * Clicks scan, takes the intent the screen started for a result, checks that it is a scan
     * action, and returns the given result code with the contents in the `SCAN_RESULT` extra.
     */
    private static void scan(Activity game, int resultCode, String contents) {
        game.findViewById(R.id.gameScanButton).performClick();
        Intent scan = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(IntentIntegrator.SCAN_ACTION, scan.getAction());
        shadowOf(game).receiveResult(scan, resultCode, new Intent().putExtra("SCAN_RESULT", contents));
    }

    @Test
    public void quizNeedsEveryAnswerIsScoredOnceAndThenShowsTheChosenAnswers() {
        Activity game = openGameCenter();
        final View quizzes = page(game, 2, "Conference Quiz");
        ListView rows = ((StickyListHeadersListView) quizzes.findViewById(R.id.listView)).getWrappedList();
        shadowOf(rows).performItemClick(0);
        Activity quiz = Screens.next(game);
        // Only the first question is answered, so Submit is refused with the answer-all toast.
        Screens.tap(quiz.findViewById(R.id.listView), "Hall A");
        Screens.tap(quiz.findViewById(R.id.listView), L.getString(L.BUTTON_SUBMIT));
        assertEquals(L.getString(L.ALERT_SURVEY_ANSWER_ALL_QUESTIONS_MESSAGE), ShadowToast.getTextOfLatestToast());
        // 204 is the wrong booth, so one of two answers is right. That earns 5 points, taking the
        // score from 10 to 15, and the quiz screen finishes.
        Screens.tap(quiz.findViewById(R.id.listView), "204");
        Screens.tap(quiz.findViewById(R.id.listView), L.getString(L.BUTTON_SUBMIT));
        waitForToast("1 of 2 answers right: 5 points.");
        assertTrue(quiz.isFinishing());
        assertEquals(15, GameHandlers.of(server).getScore("a1"));

        // The quizzes tab then marks the quiz complete in place of opening it for answers again.
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.texts(quizzes).equals("Conference Quiz|" + L.getString(L.LABEL_SURVEY_COMPLETE) + "|");
            }
        });
        shadowOf(rows).performItemClick(0);
        quiz = Screens.next(game);
        String shown = Screens.texts(quiz.findViewById(R.id.listView));
        // Reopened, the quiz has no Submit row.
        assertEquals("Where is the opening keynote?|Hall A|Room 101|Which booth is Acme Cloud's?|101|204|310|", shown);
        // Tapping another answer changes nothing: the stored choices Hall A and 204 stay checked.
        Screens.tap(quiz.findViewById(R.id.listView), "Room 101");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hall A|204|", checked(quiz));
    }
}
