/*
 * Declares the contract for the signed-in user's persisted state: attendee id, authentication and
 * temporary tokens, session token, idle period, last-seen time, logged-in flag and one-time flags
 * such as opt-in, privacy settings and the main-menu login warning. Besides paired getters and
 * setters, it exposes the logon component and its launch intent, a log-in step that records an
 * attendee, a log-out step, and a QMUser snapshot. In QMUserManagerCore, several of these values
 * are keyed by the current attendee id, so changing that id changes what the other accessors see.
 */
package com.dralatix.conference.core.user;

import android.content.Intent;

import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.logon.QMLogonComponent;

public interface QMUserManager {

    /**
     * QMUserManagerCore returns -1 here when nothing is stored, which is also the value its logOut
     * writes.
     */
    public abstract long getQPSessionIdlePeriod();

    public abstract void setQPSessionIdlePeriod(long time);

    public abstract long getUserLastSeenMillis();

    public abstract void setUserLastSeenMillis(long lastSeenMillis);

    public abstract boolean getUserHasSubmittedOptIn();

    public abstract void setUserHasSubmittedOptIn(boolean flag);

    public abstract String getUserUsername();

    public abstract void setUserUsername(String userUsername);

    public abstract String getUserSessionToken();

    public abstract void setUserSessionToken(String userSessionToken);

    public abstract boolean getUserLoggedIn();

    public abstract void setUserLoggedIn(boolean loggedIn);

    public abstract String getUserAuthenticationToken();

    public abstract void setUserAuthenticationToken(String userAuthenticationToken);

    public abstract String getUserAuthenticationTemporaryToken();

    public abstract void setUserAuthenticationTemporaryToken(String temporaryToken);

    public abstract String getUserAttendeeId();

    public abstract void setUserAttendeeId(String userAttendeeId);

    public abstract Intent getLogOnView();

    public abstract QMLogonComponent getLogOnComponent();

    /**
     * QMUserManagerCore records only the attendee id here; the logged-in flag and tokens are not
     * touched.
     */
    public abstract void logInUser(QMAttendee loggedInUser);

    public abstract void logOut();

    public abstract boolean getNeedChangePassword();

    public abstract void setNeedChangePassword(boolean needChange);

    public abstract boolean getUserHasSeenComponentLoginWarningOnMainMenu();

    public abstract void setUserHasSeenComponentLoginWarningOnMainMenu(boolean userHasSeen);

    /**
     * QMUserManagerCore builds a new object on each call, so edits to it are stored only through
     * setUser.
     */
    public abstract QMUser getUser();

    public abstract void setUser(QMUser user);

    public abstract void setUserHasSubmittedPrivacySettings(boolean flag);

    public abstract boolean getUserHasSubmittedPrivacySettings();
}
