/*
 * Robolectric tests of the login flows: email check, password, privacy and opt-in screens, sign-up
 * with live password-rule marks, password reset and create requests, forced password change, back,
 * the login warning for protected components, and password-rule checks in the app and on the
 * server. Each test gets its own `ConferenceServer`, and `LogonHandlers` reads what the server
 * recorded. Robolectric does not launch started activities, so tests take each intent with
 * `started`, open it with `Screens.open` and pass results back by hand. Helpers find views by
 * their text across the whole window and address visible `EditText`s by their order in the view
 * tree.
 */
package com.dralatix.conference.logon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dralatix.TestApp;
import com.dralatix.conference.MandatoryUpdateActivity;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.logon.view.LoginForComponentWarningActivity;
import com.dralatix.conference.logon.view.LogonFragmentActivity;
import com.dralatix.conference.logon.view.PasswordChangeFragmentActivity;
import com.dralatix.conference.logon.view.PasswordRequestFragmentActivity;
import com.dralatix.conference.logon.view.SignupFragmentActivity;
import com.dralatix.conference.logon.model.PasswordRule.PASSWORD_RULES;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.qmactivity.Screens;
import com.dralatix.quickstart.localization.L;
import com.dralatix.server.ConferenceServer;
import com.dralatix.server.LogonHandlers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogonTest {

    private ConferenceServer server;

    @Before
    public void startServer() throws Exception {
        server = TestApp.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void seedUserLogsInAnswersPrivacyAndOptInAndTheScreenReturnsOk() {
        // Field 0 keeps the email entered on the check screen, and field 1 is the password.
        Activity logon = logonScreen("ada.lovelace@example.com");
        assertEquals("ada.lovelace@example.com", edits(logon).get(0).getText().toString());
        type(logon, 1, "Analytical1!");
        tap(logon, t(L.BUTTON_LOGIN));
        Activity privacy = Screens.open(started(logon));
        assertTrue(text(privacy).contains(t(L.LABEL_PRIVACY_SETTINGS)));
        tap(privacy, t(L.LABEL_YES));
        // The opt-in screen is started from the login screen, not from the privacy screen.
        Intent optInIntent = started(logon);
        Activity optIn = Screens.open(optInIntent);
        assertTrue(text(optIn).contains("Share my contact details with the event's sponsors."));
        tap(optIn, t(L.BUTTON_OPTIN_CONTINUE));
        waitFinishing(optIn);
        // Hands the opt-in result back to the login screen as its activity result; only then does
        // the login screen finish with OK.
        shadowOf(logon).receiveResult(optInIntent, shadowOf(optIn).getResultCode(), shadowOf(optIn).getResultIntent());
        waitFinishing(logon);

        assertEquals(Activity.RESULT_OK, shadowOf(logon).getResultCode());
        QMUserManager user = TestApp.event().getQMUserManager();
        assertTrue(user.getUserLoggedIn());
        assertEquals("a1", user.getUserAttendeeId());
        // The yes answers to privacy and opt-in reach the server for attendee a1.
        assertEquals(Boolean.TRUE, LogonHandlers.of(server).getProfileVisible("a1"));
        assertEquals(Boolean.TRUE, LogonHandlers.of(server).getOptInAnswer("a1"));
    }

    @Test
    public void emptyFieldAndWrongPasswordAlertAndAnArchivedEventAsksForAnUpdate() {
        Activity logon = logonScreen("ada.lovelace@example.com");
        // The login button stays disabled while the password is empty.
        assertFalse(button(logon, t(L.BUTTON_LOGIN)).isEnabled());
        // The keyboard's Go action still tries to log in and shows the missing-fields alert.
        edits(logon).get(1).onEditorAction(EditorInfo.IME_ACTION_GO);
        assertTrue(waitForDialog(t(L.ALERT_FIELD_MISSING_TITLE)).contains(t(L.ALERT_LOGIN_MISSING_FIELDS_MESSAGE)));

        type(logon, 1, "wrong");
        assertTrue(button(logon, t(L.BUTTON_LOGIN)).isEnabled());
        tap(logon, t(L.BUTTON_LOGIN));
        assertTrue(waitForDialog(t(L.ALERT_LOGIN_FAILED_TITLE)).contains(t(L.ALERT_LOGIN_INCORRECT_MESSAGE)));
        assertFalse(TestApp.event().getQMUserManager().getUserLoggedIn());

        // Marks the event archived on the server. The next login attempt then starts
        // `MandatoryUpdateActivity`, and the login screen finishes.
        server.getEvent().addProperty("archived", true);
        tap(logon, t(L.BUTTON_LOGIN));
        Intent update = started(logon);
        assertEquals(MandatoryUpdateActivity.class.getName(), update.getComponent().getClassName());
        waitFinishing(logon);
    }

    @Test
    public void unknownEmailSignsUpWithTheRulesMarkedAsTypedAndTheNewAccountLogsIn() {
        // "Log In" first opens the email check screen. An unknown email leads on to sign-up.
        Activity emailCheck = Screens.tapMenu(TestApp.start(), "Log In");
        type(emailCheck, 0, "katherine.johnson@example.com");
        tap(emailCheck, t(L.BUTTON_NEXT));
        Intent signupIntent = started(emailCheck);
        assertEquals(SignupFragmentActivity.class.getName(), signupIntent.getComponent().getClassName());
        Activity signup = Screens.open(signupIntent);
        // Before anything is typed, each rule is listed with a bullet.
        waitForText(signup, "\u2022 At least 8 characters");
        type(signup, 0, "Katherine");
        type(signup, 1, "Johnson");
        // Field 3 is the password; field 2 is left as it is.
        type(signup, 3, "orbits");
        // "orbits" has lowercase letters but no digit. The number rule is marked ✗ and the
        // lowercase rule ✓.
        waitForText(signup, "\u2717 " + t(L.LABEL_PASSWORD_RULE_MIN_NUMBERS));
        assertTrue(text(signup).contains("\u2713 " + t(L.LABEL_PASSWORD_RULE_MIN_LOWER_CHARS)));
        tap(signup, t(L.BUTTON_SUBMIT));
        // Submitting while a rule is broken shows the missing-fields alert.
        waitForDialog(t(L.ALERT_FIELDS_MISSING_MESSAGE));
        type(signup, 3, "Orbits1962!");
        waitForText(signup, "\u2713 " + t(L.LABEL_PASSWORD_RULE_MIN_NUMBERS));
        tap(signup, t(L.BUTTON_SUBMIT));
        assertTrue(text(Screens.open(started(signup))).contains(t(L.LABEL_PRIVACY_SETTINGS)));
        QMUserManager user = TestApp.event().getQMUserManager();
        assertTrue(user.getUserLoggedIn());
        // The new account is logged in as attendee a4.
        assertEquals("a4", user.getUserAttendeeId());
        // The server stores the password exactly as typed.
        assertEquals("Orbits1962!", server.userByEmail("katherine.johnson@example.com").get("password").getAsString());
    }

    @Test
    public void passwordRequestReachesTheServer() {
        Activity logon = logonScreen("alan.turing@example.com");
        // The password left half typed should be cleared when the request screen returns.
        type(logon, 1, "half typed");
        tap(logon, t(L.BUTTON_UPDATE_PASSWORD));
        Intent requestIntent = started(logon);
        assertEquals(PasswordRequestFragmentActivity.class.getName(), requestIntent.getComponent().getClassName());
        Activity request = Screens.open(requestIntent);
        waitForEdits(request, 1);
        type(request, 0, "alan.turing@example.com");
        tap(request, t(L.BUTTON_SEND));
        waitForDialog(t(L.ALERT_PASSWORD_EMAIL_SENT_TITLE));
        // The server's outbox gets one message with the email and type "reset".
        assertEquals("{\"email\":\"alan.turing@example.com\",\"type\":\"reset\"}", LogonHandlers.of(server).getOutbox().get(0).toString());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFinishing(request);
        // The request screen's result is passed back with no data; the login screen then clears
        // the password and stays open.
        shadowOf(logon).receiveResult(requestIntent, shadowOf(request).getResultCode(), null);
        assertEquals("", edits(logon).get(1).getText().toString());
        assertFalse(logon.isFinishing());
    }

    @Test
    public void passwordRequestForCreatingAndItsRefusals() {
        Activity logon = logonScreen("alan.turing@example.com");
        tap(logon, t(L.BUTTON_CREATE_PASSWORD));
        Activity request = Screens.open(started(logon));
        waitForEdits(request, 1);
        assertTrue(text(request).contains(t(L.LABEL_CREATE_PASSWORD_MESSAGE)));
        // A malformed address shows only a toast.
        type(request, 0, "not an email");
        tap(request, t(L.BUTTON_SEND));
        assertEquals(t(L.LABEL_INVALID_EMAIL), ShadowToast.getTextOfLatestToast());
        // A well-formed address with no account brings up an error dialog.
        type(request, 0, "nobody@example.com");
        tap(request, t(L.BUTTON_SEND));
        assertTrue(waitForDialog(t(L.ALERT_ERROR_TITLE)).contains(t(L.ALERT_INVALID_EMAIL)));
        type(request, 0, "alan.turing@example.com");
        tap(request, t(L.BUTTON_SEND));
        // A known address gets a message of type "create", unlike the reset flow.
        waitForDialog(t(L.ALERT_CREATE_PASSWORD_EMAIL_SENT_MESSAGE));
        assertEquals("create", LogonHandlers.of(server).getOutbox().get(0).get("type").getAsString());
    }

    @Test
    public void forcedPasswordChangeShowsBrokenRulesThenReachesTheServer() {
        // The seed user Grace Hopper must change her password, so a correct login leads to the
        // change screen.
        Activity logon = logonScreen("grace.hopper@example.com");
        type(logon, 1, "Cobol1959!");
        tap(logon, t(L.BUTTON_LOGIN));
        Intent changeIntent = started(logon);
        assertEquals(PasswordChangeFragmentActivity.class.getName(), changeIntent.getComponent().getClassName());
        // The change screen is recreated before use; the rules must still appear afterwards.
        Activity change = Screens.recreate(Screens.open(changeIntent));
        waitForText(change, "\u2022 " + t(L.LABEL_PASSWORD_RULE_MIN_SPECIAL_CHARS));
        assertEquals(2, edits(change).size());
        // The new password lacks the special character that the confirmation has. Save shows the
        // rule alert, the special-character rule turns ✗, and the change-needed flag stays set.
        type(change, 0, "Newpass2016");
        type(change, 1, "Newpass2016!");
        tap(change, t(L.BUTTON_SAVE));
        waitForDialog(t(L.ALERT_PASSWORD_RULE_TITLE));
        waitForText(change, "\u2717 " + t(L.LABEL_PASSWORD_RULE_MIN_SPECIAL_CHARS));
        assertTrue(TestApp.event().getQMUserManager().getNeedChangePassword());

        // With both fields equal and valid, the change succeeds. The flag clears, the server
        // stores the new password, and the result is OK.
        type(change, 0, "Newpass2016!");
        tap(change, t(L.BUTTON_SAVE));
        waitForDialog(t(L.ALERT_PASSWORD_UPDATED_TITLE));
        assertFalse(TestApp.event().getQMUserManager().getNeedChangePassword());
        assertEquals("Newpass2016!", server.userByEmail("grace.hopper@example.com").get("password").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
    }

    @Test
    public void backCancelsTheLogin() {
        Activity logon = logonScreen("ada.lovelace@example.com");
        // There is no cancel button, so back is the only way out; it finishes with
        // `RESULT_CANCELED` and leaves nobody logged in.
        assertFalse(text(logon).contains(t(L.BUTTON_CANCEL)));
        logon.onBackPressed();
        assertTrue(logon.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(logon).getResultCode());
        assertFalse(TestApp.event().getQMUserManager().getUserLoggedIn());
    }

    @Test
    public void componentNeedingLoginWarnsThenOpensAfterLogin() {
        Activity menu = TestApp.start();
        // While logged out, "My Schedule" opens the login warning naming that component.
        Activity warning = Screens.tapMenu(menu, "My Schedule");
        assertTrue(text(warning).contains("My Schedule needs you to log in. Log in now?"));
        tap(warning, t(L.BUTTON_LOGIN));
        Intent logonIntent = started(warning);
        assertEquals(LogonFragmentActivity.class.getName(), logonIntent.getComponent().getClassName());
        // A successful login result makes the warning start My Schedule, with component id "5",
        // and then finish.
        shadowOf(warning).receiveResult(logonIntent, Activity.RESULT_OK, new Intent());
        Intent mySchedule = started(warning);
        assertEquals("5", mySchedule.getStringExtra("component_id"));
        assertTrue(warning.isFinishing());

        // Once logged in, the menu opens My Schedule directly, with the same id.
        TestApp.logIn("ada.lovelace@example.com", "Analytical1!");
        assertEquals("5", Screens.tapMenu(menu, "My Schedule").getIntent().getStringExtra("component_id"));

        // Opened without a component, the warning still offers login.
        Activity unnamed = Screens.open(new Intent(menu, LoginForComponentWarningActivity.class));
        assertTrue(text(unnamed).contains(t(L.BUTTON_LOGIN)));
    }

    @Test
    public void appAndServerFindTheSameBrokenPasswordRules() {
        TestApp.logIn("grace.hopper@example.com", "Cobol1959!");
        QMLogonComponent logon = (QMLogonComponent) TestApp.event().getQMComponentsByName().get(QMLogonComponent.getComponentName());
        final Object[] answer = new Object[2];
        // The rules arrive in a callback, so the array carries them out of the lambda.
        logon.getPasswordRules((rules, e) -> answer[0] = rules);
        TestApp.waitFor(() -> answer[0] != null);
        Map<PASSWORD_RULES, Integer> rules = (Map<PASSWORD_RULES, Integer>) answer[0];
        String user = "grace.hopper@example.com";
        // Against the server's rules, a valid password with an empty confirmation breaks nothing.
        assertTrue(logon.validatePassword(rules, "Newpass2016!", "", user).isEmpty());
        // A password made of "X1!" plus the username breaks only `notUsername`. Comparing through
        // `EnumSet.copyOf` ignores order and duplicates.
        assertEquals(EnumSet.of(PASSWORD_RULES.notUsername), EnumSet.copyOf(logon.validatePassword(rules, "X1!" + user, "", user)));
        // Setting `matches` to 1 makes a differing confirmation the only broken rule.
        rules.put(PASSWORD_RULES.matches, 1);
        assertEquals(EnumSet.of(PASSWORD_RULES.matches), EnumSet.copyOf(logon.validatePassword(rules, "Newpass2016!", "Newpass2016?", user)));
        // "short" breaks the length, uppercase, number and special-character rules.
        List<PASSWORD_RULES> broken = logon.validatePassword(rules, "short", "short", user);
        assertEquals(EnumSet.of(PASSWORD_RULES.minLength, PASSWORD_RULES.minUpperChars, PASSWORD_RULES.minNumbers, PASSWORD_RULES.minSpecialChars),
                EnumSet.copyOf(broken));

        // The server's check of the same password gives the same broken rules, an "Invalid
        // password" error, and no change to the stored password.
        logon.changePassword((violated, e) -> {
            answer[0] = violated;
            answer[1] = e;
        }, "short");
        TestApp.waitFor(() -> answer[1] != null);
        assertEquals(EnumSet.copyOf(broken), EnumSet.copyOf((List<PASSWORD_RULES>) answer[0]));
        assertEquals("Invalid password", ((NetworkManagerException) answer[1]).getResponseData());
        assertEquals("Cobol1959!", server.userByEmail(user).get("password").getAsString());
    }

    /**
     * Enters the email on the check screen and taps Next. It returns once the password screen's
     * two visible fields are present.
     */
    private Activity logonScreen(String email) {
        Activity logon = Screens.tapMenu(TestApp.start(), "Log In");
        type(logon, 0, email);
        tap(logon, t(L.BUTTON_NEXT));
        waitForEdits(logon, 2);
        return logon;
    }

    /**
     * The text the app shows for the key.
     */
    static String t(L key) {
        return L.getString(key);
    }

    /**
     * All texts in the activity's window, gathered from its decor view.
     */
    static String text(Activity activity) {
        return Screens.texts(activity.getWindow().getDecorView());
    }

    static void tap(Activity activity, String text) {
        Screens.tap(activity.getWindow().getDecorView(), text);
    }

    /**
     * Returns the first view showing the text. An `IndexOutOfBoundsException` means no such view
     * exists yet.
     */
    static View button(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    static List<EditText> edits(Activity activity) {
        List<EditText> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Walks the view tree depth first and keeps only shown `EditText`s, so hidden fields do not
     * shift the indices used by `type`.
     */
    private static void collect(View view, List<EditText> out) {
        if (view instanceof EditText && view.isShown()) {
            out.add((EditText) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static void type(Activity activity, int field, String text) {
        edits(activity).get(field).setText(text);
    }

    /**
     * Waits for an exact count, which tells one screen state from the next when fields are added
     * or hidden.
     */
    static void waitForEdits(final Activity activity, final int count) {
        TestApp.waitFor(() -> edits(activity).size() == count);
    }

    static void waitForText(final Activity activity, final String text) {
        TestApp.waitFor(() -> text(activity).contains(text));
    }

    /**
     * The texts of the alert showing this text, once it shows.
     */
    static String waitForDialog(final String text) {
        // Holds the text read on the last poll so it can be returned. It is empty while no dialog
        // is showing.
        final String[] shown = new String[1];
        TestApp.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            shown[0] = dialog != null && dialog.isShowing() ? Screens.texts(dialog.getWindow().getDecorView()) : "";
            return shown[0].contains(text);
        });
        return shown[0];
    }

    /**
     * Peeks until an intent was started, then takes it with `getNextStartedActivity`, which
     * removes it, so the next call waits for a new one.
     */
    static Intent started(final Activity activity) {
        TestApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static void waitFinishing(final Activity activity) {
        TestApp.waitFor(() -> activity.isFinishing());
    }
}
