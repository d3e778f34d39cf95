/*
 * Detects user idleness by listening on the shared event bus for activity resume and pause events.
 * While a session is live, each event stamps the user manager's last-seen time; once the session
 * has lapsed, a resume posts an idle event instead. setup registers the component and tearDown
 * unregisters it, so events are only handled between those calls. The component offers no screens
 * or intents, its refresh methods do nothing, and it depends on the logon component.
 */
package com.dralatix.conference.logoutmanagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logoutmanagement.event.IdleActivityEvent;
import com.dralatix.conference.logoutmanagement.event.OnActivityPausedEvent;
import com.dralatix.conference.logoutmanagement.event.OnActivityResumedEvent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.squareup.otto.Subscribe;

import java.util.HashSet;
import java.util.Set;

public class QMLogoutManagementComponent extends QMComponentBase {

    private QMUserManager mUserManager;

    public QMLogoutManagementComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
        // Both handlers skip all work when this is null.
        mUserManager = quickEvent.getQMUserManager();
    }

    public static String getComponentName() {
        return "Logout Management";
    }

    @Override
    public QMFragment getMainFragment(Bundle extras) {
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        return null;
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    @Override
    public void setup(Context context) {
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void tearDown() {
        QMEventBus.getInstance().unregister(this);
    }

    @Override
    public void refresh() {

    }

    @Override
    public void refresh(QMCallback callback) {

    }

    @Override
    protected Set<String> getDependentComponentNames() {
        Set<String> dependentComponents = new HashSet<String>();
        dependentComponents.add(QMLogonComponent.getComponentName());
        return dependentComponents;
    }

    @Subscribe
    public void onActivityResume(OnActivityResumedEvent event) {
        // Lowercased so the matching in shouldIgnoreClass ignores case.
        String className = event.getClassName().toLowerCase();
        if (!shouldIgnoreClass(className) && mUserManager != null && mUserManager.getUserLoggedIn()) {
            long currentTime = System.currentTimeMillis();
            // Expiry is checked before the timestamp is refreshed; stamping first would reset the
            // idle clock, and the session could never expire.
            if (!hasSessionExpired(mUserManager)) {
                mUserManager.setUserLastSeenMillis(currentTime);
            } else {
                // The last-seen time is left as it was, so later resumes keep posting this event
                // until something else changes the user's state.
                QMEventBus.getInstance().post(new IdleActivityEvent());
            }
        }
    }

    @Subscribe
    public void onActivityPause(OnActivityPausedEvent event) {
        String className = event.getClassName().toLowerCase();
        // An expired session is not stamped here either, so its old last-seen time survives the
        // pause.
        if (!shouldIgnoreClass(className) && mUserManager != null && mUserManager.getUserLoggedIn() &&
                !hasSessionExpired(mUserManager)) {
            long currentTime = System.currentTimeMillis();
            mUserManager.setUserLastSeenMillis(currentTime);
        }
    }

    public static boolean shouldIgnoreClass(String className) {
        // Plain substring match on the lowercased name, so a name such as "mainsplashactivity" is
        // also ignored.
        return className.contains("splash") || className.contains("container");
    }

    private boolean hasSessionExpired(QMUserManager userManager) {
        boolean sessionExpired = false;
        long idlePeriod = userManager.getQPSessionIdlePeriod();
        long userLastSeen = userManager.getUserLastSeenMillis();
        // A value of -1 for either the idle period or the last-seen time turns the check off, so
        // the session counts as not expired.
        if (userManager.getUserLoggedIn() && idlePeriod != -1 && userLastSeen != -1) {
            long currentTime = System.currentTimeMillis();
            long calculatedIdle = userLastSeen + (idlePeriod * 1000); //Idle period is in seconds and we have to convert it to millis
            // Example: last seen at 1,000,000 ms with a 300 s period gives a limit of 1,300,000;
            // only a time strictly greater than that counts as expired.
            sessionExpired = (currentTime > calculatedIdle);
        }

        return sessionExpired;
    }

}
