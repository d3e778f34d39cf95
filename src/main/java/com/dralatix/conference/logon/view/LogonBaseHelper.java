/*
 * Runs the logon flow for a logon detail fragment. submitLogonInfo checks the input and starts the
 * logon with a callback that ends in logonFinished. On success it records the login, then runs
 * showPrivacySettings, then showOptInPage, then the opt-in callback; a step moves on to the next
 * when its component is absent, unconfigured or shows nothing. On failure it shows an error dialog
 * and checks the app's version status, which opens the mandatory update screen for an archived
 * app. Every step acts through the inherited mFragment, and several branches cast it to
 * LogonBaseFragment.
 */
package com.dralatix.conference.logon.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.MandatoryUpdateActivity;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.optin.QMOptInComponent;
import com.dralatix.conference.optin.service.QPRESTResponseWrapper;
import com.dralatix.core.conference.update.DataUpdateCheckVersionStatusType;
import com.dralatix.core.conference.update.QMVersionStatusChecker;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

abstract public class LogonBaseHelper extends QMDetailViewFragmentHelper {

    /**
     * Request code for both opt-in screen launches in shouldShowOptInCallback, so the fragment
     * gets the opt-in result back under this code.
     */
    private static final int OPTIN_FIRST_TIME_LOAD_REQUEST_CODE = 333;
    protected QMQuickEvent qmQuickEvent;
    protected QMLogonComponent qmLogonComponent;
    protected Localer qmLocaler;

    public LogonBaseHelper(
            QMQuickEvent quickEvent,
            QMLogonComponent logonComponent) {
        qmQuickEvent = quickEvent;
        qmLogonComponent = logonComponent;
        // The localer is read once here, so every dialog string in this helper comes from the
        // event passed at construction.
        qmLocaler = qmQuickEvent.getLocaler();
    }

    /**
     * Adapts the logon component's Boolean callback to logonFinished, capturing the context for
     * the later UI steps.
     */
    protected QMCallback<Boolean> updateUICallback(final Context context) {
        return new QMCallback<Boolean>() {

            @Override
            public void done(Boolean success, Exception e) {
                logonFinished(context, success, e);
            }
        };
    }

    /**
     * Both branches post their UI work through runOnUiThread, so this works on whichever thread
     * the logon component calls back.
     */
    protected void logonFinished(final Context context, boolean success, Exception exception) {
        if (success) {
            // The login is recorded before any UI step, so it stays set even if the privacy or
            // opt-in screens are never finished.
            qmQuickEvent.getQMUserManager().getLogOnComponent().setHasLoggedInOnce(true);
            qmQuickEvent.getQMUserManager().setUserLastSeenMillis(System.currentTimeMillis());
            mFragment.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPrivacySettings(context);
                }
            });
        } else {
            mFragment.reportAnalytics("failure:primary");
            // The container app id is read here, before posting, and carried into the version
            // check callback; the cast requires the host fragment to be a LogonBaseFragment.
            final String containerAppId = ((LogonBaseFragment) mFragment).getContainerAppId();
            mFragment.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Removes the progress dialog shown by submitLogonInfo before the failure
                    // dialog appears.
                    ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
                    ((LogonBaseFragment) mFragment).showOkDialog(qmLocaler.getString(L.ALERT_LOGIN_FAILED_TITLE),
                            qmLocaler.getString(L.ALERT_LOGIN_INCORRECT_MESSAGE));
                    // Only an archived status leads to any action after this check (see
                    // getStatusCheckCallback).
                    new QMVersionStatusChecker(qmQuickEvent, qmQuickEvent, getStatusCheckCallback(context, containerAppId)).execute();
                }
            });
        }
    }

    /**
     * Last step of the post-login chain: hands off to the opt-in component when it is present and
     * configured, otherwise ends the flow.
     */
    protected void showOptInPage(final Context context) {
        // A name that is not in the map gives null, which takes the else branch.
        QMOptInComponent optInComponent = (QMOptInComponent) qmQuickEvent.getQMComponentsByName().get(QMOptInComponent.getComponentName());
        if (optInComponent != null && optInComponent.isConfigured()) {
            optInComponent.showOptInDetailsAfterLogin(shouldShowOptInCallback(context));
        } else {
            // A LogonBaseFragment returns to its previous state; any other fragment closes its
            // whole activity.
            if (mFragment instanceof LogonBaseFragment) {
                ((LogonBaseFragment) mFragment).returnToPreviousState();
            } else {
                mFragment.getActivity().finish();
            }
        }
    }

    protected void showPrivacySettings(final Context context) {

        // When the attendee component shows privacy settings, the opt-in step waits until
        // showPrivateSettingsCallback fires; otherwise it runs at once.
        QMAttendeesComponent component = (QMAttendeesComponent) qmQuickEvent.getQMComponentsByName().get(QMAttendeesComponent.getComponentName());
        if (component != null && component.isConfigured()) {
            if (!component.showPrivacySettings(context, showPrivateSettingsCallback(context))) {   //returns true if displayed, false if not
                showOptInPage(context);
            }
        } else {
            showOptInPage(context);
        }
    }


    /**
     * Receives the opt-in web service result. The opt-in screen opens only when all five checks
     * pass: the component exists, the event uses global login, the component is configured, and
     * neither the stored user state nor the response shows a submitted opt-in. Example: a
     * global-login user whose response has getHasSubmitted true goes straight back to the previous
     * state.
     */
    public QMCallback<QPRESTResponseWrapper> shouldShowOptInCallback(final Context context) {
        return new QMCallback<QPRESTResponseWrapper>() {
            @Override
            public void done(QPRESTResponseWrapper qprestResponseWrapper, Exception networkManagerException) {
                // Dismissed first, so no progress dialog remains on any branch below.
                ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
                QMOptInComponent component = (QMOptInComponent) qmQuickEvent.getQMComponentsByName().get(QMOptInComponent.getComponentName());
                if (component != null
                        && qmQuickEvent.isGlobalLogin()
                        && component.isConfigured()
                        && !qmQuickEvent.getQMUserManager().getUserHasSubmittedOptIn()
                        && !qprestResponseWrapper.getHasSubmitted()) {

                    final Intent intent = component.getDetailIntent(context, null);
                    Bundle b = new Bundle();
                    // The screen loads its data from the live response when the call succeeded
                    // with valid data, otherwise from the statement stored in the database.
                    if (networkManagerException == null && qprestResponseWrapper.hasValidData()) {
                        mFragment.reportAnalyticsWithName(QMOptInComponent.getComponentName(), "OptInDetailsView", qmQuickEvent.getQMUserManager().getUserAttendeeId());
                        b.putBoolean(QMBundleKeys.OPTIN_GET_DATA_FROM_WEBSERVICE, true);
                        // The raw result string goes straight onto the intent, while the flags go
                        // into the bundle that is added just after.
                        intent.putExtra(QMBundleKeys.OPTIN_WEBSERVICE_REQUEST_RESULT, qprestResponseWrapper.getResultString());
                        b.putBoolean(QMBundleKeys.OPTIN_FIRST_TIME_LOAD, true);
                        b.putString("loginComponentIdToLoginFor", component.getComponentId());
                        intent.putExtras(b);
                        mFragment.startActivityForResult(intent, OPTIN_FIRST_TIME_LOAD_REQUEST_CODE);
                    } else {
                        // A bad request ends the flow even when a stored statement exists, because
                        // this check comes first.
                        if (qprestResponseWrapper.hasBadRequest()) {
                            ((LogonBaseFragment) mFragment).returnToPreviousState();
                        } else if (component.getOptInStatementDAO().hasOptInStatement()) {
                            //got an error calling webservice, but data exists in database
                            mFragment.reportAnalyticsWithName(QMOptInComponent.getComponentName(), "OptInDetailsView", qmQuickEvent.getQMUserManager().getUserAttendeeId());
                            b.putBoolean(QMBundleKeys.OPTIN_GET_DATA_FROM_DATABASE, true);
                            b.putBoolean(QMBundleKeys.OPTIN_FIRST_TIME_LOAD, true);
                            b.putString("loginComponentIdToLoginFor", component.getComponentId());
                            intent.putExtras(b);
                            mFragment.startActivityForResult(intent, OPTIN_FIRST_TIME_LOAD_REQUEST_CODE);
                        } else {
                            ((LogonBaseFragment) mFragment).returnToPreviousState();
                        }
                    }
                } else {
                    ((LogonBaseFragment) mFragment).returnToPreviousState();
                }
            }
        };
    }

    /**
     * Runs once the privacy settings close; whatever result it gets, the flow moves on to the
     * opt-in step.
     */
    private QMCallback<Boolean> showPrivateSettingsCallback(final Context context) {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean aBoolean, Exception e) {
                showOptInPage(context);
            }
        };
    }

    private QMVersionStatusChecker.SimpleStatusCheckCallback getStatusCheckCallback(final Context context, final String containerAppId) {
        return new QMVersionStatusChecker.SimpleStatusCheckCallback() {
            @Override
            public void AppStatusResponse(DataUpdateCheckVersionStatusType status) {
                // Any status other than archived does nothing, leaving the user on the logon
                // screen with the failure dialog.
                if (status == DataUpdateCheckVersionStatusType.archived) {
                    Intent archivedScreenIntent = new Intent(context, MandatoryUpdateActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("snapEventAppId", containerAppId);
                    archivedScreenIntent.putExtras(bundle);
                    // The update screen opens in a new task and clears any activities above an
                    // existing instance, then the logon fragment asks to return to its previous
                    // state.
                    archivedScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    archivedScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mFragment.startActivity(archivedScreenIntent);
                    mFragment.requestReturnToPreviousState();
                }
            }
        };
    }

    /**
     * An empty username or password shows a dialog and stops. Offline, no logon starts. The logon
     * goes through the user manager's logon component rather than the qmLogonComponent field.
     */
    public void submitLogonInfo(Context context, String username, String password) {
        if (TextUtility.isEmpty(username) || TextUtility.isEmpty(password)) {
            showDialog(context, qmLocaler.getString(L.ALERT_FIELD_MISSING_TITLE), qmLocaler.getString(L.ALERT_LOGIN_MISSING_FIELDS_MESSAGE));
        } else {
            if (ActivityUtility.isOnlineForAction(context)) {
                // This progress dialog is dismissed in logonFinished on failure and in
                // shouldShowOptInCallback after the opt-in request.
                ActivityUtility.showProgressDialog(mFragment.getChildFragmentManager(), qmLocaler.getString(L.ALERT_LOGGING_IN_MESSAGE));
                QMLogonComponent logONComp = qmQuickEvent.getQMUserManager().getLogOnComponent();
                logONComp.logOn(updateUICallback(context), username, password, true, null);
            }
        }
    }

    public void showDialog(final Context context, final String title, final String message) {
        // Posted to the UI thread so it can be called from any thread; the OK button only closes
        // the dialog.
        mFragment.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(qmLocaler.getString(L.BUTTON_OK), null)
                        .show();
            }
        });
    }

}
