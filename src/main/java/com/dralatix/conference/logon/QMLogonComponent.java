package com.dralatix.conference.logon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.logon.model.PasswordRule.PASSWORD_RULES;
import com.dralatix.conference.logon.service.LogonNetworkHelper;
import com.dralatix.conference.logon.service.LogonNetworkHelperImpl;
import com.dralatix.conference.logon.view.EmailCheckFragment;
import com.dralatix.conference.logon.view.LoginForComponentWarningActivity;
import com.dralatix.conference.logon.view.LogonFragment;
import com.dralatix.conference.logon.view.LogonFragmentActivity;
import com.dralatix.conference.logon.view.LogonFragmentHelper;
import com.dralatix.conference.logon.view.PasswordChangeFragmentActivity;
import com.dralatix.conference.logon.view.PasswordChangeFragmentHelper;
import com.dralatix.conference.logon.view.PasswordRequestFragmentActivity;
import com.dralatix.conference.logon.view.SelfSignupFragment;
import com.dralatix.conference.logon.view.SignupFragmentActivity;
import com.dralatix.conference.logoutmanagement.event.IdleActivityEvent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.QMDataRefreshEventDispatcher;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The log-on component: its screens (email check, log-on, sign-up, password request and change),
 * the calls to the server's sign-in, the password rules, and the log-out of an idle session.
 */
public class QMLogonComponent extends QMComponentBase {

    public static final String FIELD_ALLOW_PASSWORD_RESET = "allowPasswordReset";
    public static final String FIELD_ALLOW_SELF_SIGNUP = "allowSelfSignup";
    private static final String SP_HAS_LOGGED_IN_ONCE = "hasLoggedInOnce";

    private LogonNetworkHelper mNetworkHelper;

    public QMLogonComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Logon";
    }

    @Override
    public void setup(Context context) {
        mNetworkHelper = new LogonNetworkHelperImpl(getQMQuickEvent());
        getInjector().inject(mNetworkHelper);
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void tearDown() {
        QMEventBus.getInstance().unregister(this);
    }

    /**
     * The log-on component holds no data of its own, so a refresh is done at once.
     */
    @Override
    public void refresh(QMCallback callback) {
        if (callback != null) {
            callback.done(true, null);
        }
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, LogonFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle extras) {
        return getLogonFragment(extras);
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        return getMainViewIntent(context);
    }

    /**
     * With self sign-up the screen starts with the email check; otherwise with the log-on form.
     */
    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        return getAllowSelfSignup() ? new EmailCheckFragment() : new LogonFragment();
    }

    @Override
    public LogonFragmentHelper getDetailFragmentInterface() {
        return new LogonFragmentHelper(getQMQuickEvent(), this);
    }

    public QMFragment getLogonFragment(Bundle bundle) {
        return LogonFragment.newInstance(bundle);
    }

    /**
     * The sign-up screen for the given username; args (may be null) go along as extras.
     */
    public Intent getSignupIntent(Context context, String username, Bundle args) {
        Intent intent = new Intent(context, SignupFragmentActivity.class);
        if (args != null) {
            intent.putExtras(args);
        }
        intent.putExtra("loginUsername", username);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    public QMFragment getSelfSignupFragment(Bundle extras) {
        return SelfSignupFragment.newInstance(extras);
    }

    public Intent getPasswordRequestIntent(Context context) {
        Intent intent = new Intent(context, PasswordRequestFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    public Intent getPasswordChangeIntent(Context context) {
        Intent intent = new Intent(context, PasswordChangeFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    /**
     * The screen telling that the given component needs a log-in.
     */
    public Intent getLoginForComponentWarningIntent(Context context, QMComponent componentToLogin) {
        Intent intent = new Intent(context, LoginForComponentWarningActivity.class);
        intent.putExtra("component_id", componentToLogin.getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    public PasswordChangeFragmentHelper getPasswordChangeFragmentHelper() {
        return new PasswordChangeFragmentHelper(getQMQuickEvent(), this);
    }

    public boolean getAllowPasswordReset() {
        return "true".equals(getField(FIELD_ALLOW_PASSWORD_RESET));
    }

    public boolean getAllowSelfSignup() {
        return "true".equals(getField(FIELD_ALLOW_SELF_SIGNUP));
    }

    public boolean getHasLoggedInOnce() {
        return getQMQuickEvent().getEventSharedPreferences().getBooleanValue(SP_HAS_LOGGED_IN_ONCE);
    }

    public void setHasLoggedInOnce(boolean hasLoggedInOnce) {
        getQMQuickEvent().getEventSharedPreferences().setBooleanValue(SP_HAS_LOGGED_IN_ONCE, hasLoggedInOnce);
    }

    /**
     * Logs on at the server. On success the user manager holds the user, and with
     * postLoginRefresh the post-login refresh chain starts, unless the password must be changed
     * first (the password change starts it then). eventAppId names the event logged on for; null
     * means this one. The callback gets true on success, false with the exception otherwise.
     */
    public void logOn(final QMCallback<Boolean> callback, String username, String password, final boolean postLoginRefresh, String eventAppId) {
        mNetworkHelper.logOn(username, password, eventAppId, new QMCallback<Boolean>() {
            @Override
            public void done(Boolean success, Exception e) {
                QMUserManager userManager = getQMQuickEvent().getQMUserManager();
                if (success && postLoginRefresh && !userManager.getNeedChangePassword()) {
                    QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), QMLogonComponent.this);
                }
                callback.done(success, e);
            }
        });
    }

    /**
     * Asks the server about an email address: 1 a registered user, 2 a registered user without a
     * password yet, 3 not registered, 0 not usable (or no answer).
     */
    public void getRegisteredUsername(QMCallback<Integer> callback, String email) {
        mNetworkHelper.getRegisteredUsername(email, callback);
    }

    /**
     * The callback's map holds "resultCode" ("ok" when created) and "attendeeId".
     */
    public void createAccount(QMCallback<HashMap<String, String>> callback, String firstName, String lastName, String username, String password) {
        mNetworkHelper.createAccount(firstName, lastName, username, password, callback);
    }

    /**
     * Sets the logged-in user's new password. The callback gets an empty list when the server took
     * it, or the rules it breaks with the server's exception.
     */
    public void changePassword(QMCallback<ArrayList<PASSWORD_RULES>> callback, String newPassword) {
        mNetworkHelper.changePassword(newPassword, callback);
    }

    /**
     * Asks the server to email the user a link to create (createPassword) or reset the password.
     */
    public void requestPassword(QMCallback<Boolean> callback, String email, boolean createPassword) {
        mNetworkHelper.requestPassword(email, createPassword, callback);
    }

    /**
     * The rules for the logged-in user's new password.
     */
    public void getPasswordRules(QMCallback<Map<PASSWORD_RULES, Integer>> callback) {
        mNetworkHelper.getPasswordRules(true, callback);
    }

    /**
     * The rules for the password of a new account.
     */
    public void getSelfSignupPasswordRules(final QMCallback<HashMap<PASSWORD_RULES, Integer>> callback) {
        mNetworkHelper.getPasswordRules(false, new QMCallback<Map<PASSWORD_RULES, Integer>>() {
            @Override
            public void done(Map<PASSWORD_RULES, Integer> rules, Exception e) {
                callback.done(rules != null ? new HashMap<>(rules) : null, e);
            }
        });
    }

    /**
     * The rules of the map that the password breaks; confirmation is checked by the matches rule.
     */
    public List<PASSWORD_RULES> validatePassword(Map<PASSWORD_RULES, Integer> rules, String password, String confirmation, String username) {
        List<PASSWORD_RULES> broken = new ArrayList<>();
        for (Map.Entry<PASSWORD_RULES, Integer> rule : rules.entrySet()) {
            if (!rule.getKey().isKept(rule.getValue(), password, confirmation, username)) {
                broken.add(rule.getKey());
            }
        }
        return broken;
    }

    /**
     * The session was idle too long: the user is logged out, and where the event needs a log-in
     * the log-on screen opens.
     */
    @Subscribe
    public void onIdleActivity(IdleActivityEvent event) {
        getQMQuickEvent().getQMUserManager().logOut();
        if (getQMQuickEvent().isGlobalLogin()) {
            Intent intent = getMainViewIntent(QMApplication.context);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            QMApplication.context.startActivity(intent);
        }
    }
}
