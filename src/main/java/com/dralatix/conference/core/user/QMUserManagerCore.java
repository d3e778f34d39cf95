/*
 * Implements QMUserManager by keeping each user value in shared preferences through a
 * QMSharedPreferenceManager; each getter and setter calls that manager directly, with no fields
 * caching values here. The attendee id sits under a fixed key, while username, session token, idle
 * period, last-seen time, opt-in and privacy flags use keys suffixed with the current attendee id,
 * so they are per attendee. Because of that, the attendee id must be set before those values are
 * written, and logOut clears them before clearing the id. The logon component is found through the
 * injected QMMultiEventManager, and logging out posts a QMUserDidLogOutEvent on the event bus.
 */
package com.dralatix.conference.core.user;

import android.content.Intent;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.core.user.event.QMUserDidLogOutEvent;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

import javax.inject.Inject;

public class QMUserManagerCore implements QMUserManager {


    /**
     * Passed to every preference call and supplies the app id for the event lookup and the log-out
     * event.
     */
    private QMContext qmContext;

    /**
     * Null until injector.inject(this) runs in the constructor.
     */
    @Inject
    QMMultiEventManager mMultiEventManager;

    public QMUserManagerCore(QMContext qmContext, Injector injector) {
        this.qmContext = qmContext;
        // Field initializers such as mSPManager run before this body, so the preference manager
        // already exists when injection happens.
        injector.inject(this);

    }

    /**
     * Built from the application-wide context, while qmContext is passed separately on each read
     * and write.
     */
    QMSharedPreferenceManager mSPManager = new QMSPManagerImpl(QMApplication.context);

    /**
     * Used as a prefix: the stored key is this value, an underscore and the attendee id.
     */
    public static final String k_HEADER_KEY_SESSION_IDLE = "userLastSeenMillis";
    private static final String k_HAS_SUBMITTED_OPTIN = "hasSubmittedOptIn";
    private static final String k_HAS_SUBMITTED_PRIVACY_SETTINGS = "hasSubmittedPrivacySettings";

    //Initialization constants
    public static final String k_AUTHENTICATION_TOKEN = "token";
    public static final String k_AUTHENTICATION_TEMPORARY_TOKEN = "temporaryToken";
    public static final String k_NEED_CHANGE_PASSWORD = "needChangePassword";
    //(user_attendeeId)
    static final String k_ATTENDEE_ID = "user_attendeeId";
    static final String k_LOGGED_IN = "loggedIn";
    //(hasSeenComponentLoginPromptOnMainMenu)
    static final String k_HAS_SEEN_COMPONENT_LOGIN_PROMPT_ON_MAIN_MENU = "hasSeenComponentLoginPromptOnMainMenu";

    /**
     * LOGON RELATED METHODS
     **/

    public Intent getLogOnView() {
        QMLogonComponent logonComponent = getLogOnComponent();
        return logonComponent.getMainViewIntent(QMApplication.context);
    }

    public QMLogonComponent getLogOnComponent() {
        // Looks up the event for this context's app id and takes whatever that event's component
        // map holds under the logon component's name, cast to QMLogonComponent.
        QMQuickEvent qmQuickEvent = mMultiEventManager.getQuickEvent(qmContext.getAppId());
        return (QMLogonComponent) qmQuickEvent.getQMComponentsByName().get(QMLogonComponent.getComponentName());
    }

    public void logInUser(QMAttendee loggedInUser) {
        // From here on, every per-attendee key uses this id.
        setUserAttendeeId(loggedInUser.getAttendeeId());
    }

    public void logOut() {
        // Username, session token, idle period and last-seen are cleared while the old id is still
        // stored, so the keys blanked are the ones belonging to this attendee.
        setUserUsername("");
        setUserLoggedIn(false);
        setUserAuthenticationToken("");
        setUserAuthenticationTemporaryToken("");
        setUserSessionToken("");
        // -1 matches the default the getters return, so these read as "not set" afterwards.
        setUserLastSeenMillis(-1);
        setQPSessionIdlePeriod(-1);
        // The id is read before it is blanked so the event can carry the attendee who logged out;
        // opt-in and privacy flags are not cleared and stay under the old id's keys.
        String attendeeId = getUserAttendeeId();
        setUserAttendeeId("");
        setUserHasSeenComponentLoginWarningOnMainMenu(false);

        // Posted only after every value above is cleared, so subscribers see the logged-out state.
        QMEventBus.getInstance().post(new QMUserDidLogOutEvent(attendeeId, qmContext.getAppId()));
    }


    /**
     * QMUser getters/setters
     **/

    public QMUser getUser() {
        // Holds only these three stored values; tokens, username and flags are not included.
        QMUser user = new QMUser();
        user.attendeeId = getUserAttendeeId();
        user.authenticationToken = getUserAuthenticationToken();
        user.isLoggedIn = getUserLoggedIn();
        return user;
    }

    public void setUser(QMUser user) {
        // The attendee id is written first, so later per-attendee reads and writes use the new
        // user's keys.
        this.setUserAttendeeId(user.attendeeId);
        this.setUserAuthenticationToken(user.authenticationToken);
        this.setUserLoggedIn(user.isLoggedIn);
    }

    /**
     * Shared Preferences getters/setters
     **/
    @Override
    public String getUserAttendeeId() {
        // Returns "" when unset; per-attendee keys then end in a bare underscore, for example
        // "X-QM-Session_".
        return mSPManager.getStringSharedPreferences(qmContext, k_ATTENDEE_ID, "");
    }

    @Override
    public void setUserAttendeeId(String attendeeId) {
        mSPManager.putStringSharedPreferences(qmContext, k_ATTENDEE_ID, attendeeId);
    }

    @Override
    public String getUserAuthenticationToken() {
        return mSPManager.getStringSharedPreferences(qmContext, k_AUTHENTICATION_TOKEN, "");
    }

    @Override
    public void setUserAuthenticationToken(String userAuthenticationToken) {
        mSPManager.putStringSharedPreferences(qmContext, k_AUTHENTICATION_TOKEN, userAuthenticationToken);
    }

    @Override
    public String getUserAuthenticationTemporaryToken() {
        return mSPManager.getStringSharedPreferences(qmContext, k_AUTHENTICATION_TEMPORARY_TOKEN, "");
    }

    @Override
    public void setUserAuthenticationTemporaryToken(String token) {
        mSPManager.putStringSharedPreferences(qmContext, k_AUTHENTICATION_TEMPORARY_TOKEN, token);
    }

    @Override
    public boolean getNeedChangePassword() {
        // Stored under a fixed key, not per attendee, and logOut leaves it unchanged.
        return mSPManager.getBooleanSharedPreferences(qmContext, k_NEED_CHANGE_PASSWORD, false);
    }

    @Override
    public void setNeedChangePassword(boolean needChange) {
        mSPManager.putBooleanSharedPreferences(qmContext, k_NEED_CHANGE_PASSWORD, needChange);
    }

    @Override
    public boolean getUserLoggedIn() {
        return mSPManager.getBooleanSharedPreferences(qmContext, k_LOGGED_IN, false);
    }

    @Override
    public void setUserLoggedIn(boolean loggedIn) {
        mSPManager.putBooleanSharedPreferences(qmContext, k_LOGGED_IN, loggedIn);
    }

    @Override
    public boolean getUserHasSeenComponentLoginWarningOnMainMenu() {
        return mSPManager.getBooleanSharedPreferences(qmContext, k_HAS_SEEN_COMPONENT_LOGIN_PROMPT_ON_MAIN_MENU, false);
    }

    @Override
    public void setUserHasSeenComponentLoginWarningOnMainMenu(boolean userHasSeen) {
        mSPManager.putBooleanSharedPreferences(qmContext, k_HAS_SEEN_COMPONENT_LOGIN_PROMPT_ON_MAIN_MENU, userHasSeen);
    }

    @Override
    public boolean getUserHasSubmittedOptIn() {
        // For attendee id "A12" the key is "hasSubmittedOptIn_A12", so each attendee on the device
        // keeps a separate flag.
        return mSPManager.getBooleanSharedPreferences(qmContext, k_HAS_SUBMITTED_OPTIN + "_" + getUserAttendeeId(), false);
    }

    @Override
    public void setUserHasSubmittedOptIn(boolean hasSubmitted) {
        mSPManager.putBooleanSharedPreferences(qmContext, k_HAS_SUBMITTED_OPTIN + "_" + getUserAttendeeId(), hasSubmitted);
    }

    @Override
    public String getUserUsername() {
        // Uses a literal prefix rather than a constant; for attendee "A12" the key is
        // "name-user_A12".
        return mSPManager.getStringSharedPreferences(qmContext, "name-user_" + getUserAttendeeId(), "");
    }

    @Override
    public void setUserUsername(String userUsername) {
        mSPManager.putStringSharedPreferences(qmContext, "name-user_" + getUserAttendeeId(), userUsername);
    }

    @Override
    public String getUserSessionToken() {
        return mSPManager.getStringSharedPreferences(qmContext, "X-QM-Session_" + getUserAttendeeId(), "");
    }

    @Override
    public void setUserSessionToken(String userSessionToken) {
        mSPManager.putStringSharedPreferences(qmContext, "X-QM-Session_" + getUserAttendeeId(), userSessionToken);
    }

    @Override
    public long getQPSessionIdlePeriod() {
        // Parameter name in the setter suggests seconds; the stored value is whatever the caller
        // passes.
        return mSPManager.getLongSharedPreferences(qmContext, "X-QM-Idle_" + getUserAttendeeId(), -1);
    }

    @Override
    public void setQPSessionIdlePeriod(long timeInSeconds) {
        mSPManager.putLongSharedPreferences(qmContext, "X-QM-Idle_" + getUserAttendeeId(), timeInSeconds);
    }

    @Override
    public long getUserLastSeenMillis() {
        return mSPManager.getLongSharedPreferences(qmContext, k_HEADER_KEY_SESSION_IDLE + "_" + getUserAttendeeId(), -1);
    }

    @Override
    public void setUserLastSeenMillis(long lastSeenMillis) {
        mSPManager.putLongSharedPreferences(qmContext, k_HEADER_KEY_SESSION_IDLE + "_" + getUserAttendeeId(), lastSeenMillis);
    }

    @Override
    public void setUserHasSubmittedPrivacySettings(boolean flag) {
        mSPManager.putBooleanSharedPreferences(qmContext, k_HAS_SUBMITTED_PRIVACY_SETTINGS + "_" + getUserAttendeeId(), flag);
    }

    @Override
    public boolean getUserHasSubmittedPrivacySettings() {
        return mSPManager.getBooleanSharedPreferences(qmContext, k_HAS_SUBMITTED_PRIVACY_SETTINGS + "_" + getUserAttendeeId(), false);
    }

}
