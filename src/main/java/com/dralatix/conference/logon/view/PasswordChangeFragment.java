/*
 * Runs a password-change screen. After the detail sections load, it fetches the password rules
 * (only when online) and hands them to the helper for display. Submitting a password calls the
 * logon component. On success the user is marked as no longer needing a change and a success
 * dialog is shown; on failure a failure dialog and the violated rules are shown. Accepting success
 * leads to the attendees component's privacy settings if it can show them, otherwise to the opt-in
 * screen, and finally back to the previous state. The helper set in initData is shared by all
 * these steps, and view work from callbacks is posted through runOnUiThread.
 */
package com.dralatix.conference.logon.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.model.PasswordRule;
import com.dralatix.conference.optin.QMOptInComponent;
import com.dralatix.conference.optin.service.QPRESTResponseWrapper;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.QMDataRefreshEventDispatcher;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.Map;

public class PasswordChangeFragment extends QMDetailsViewFragment{

    public static final String TAG = PasswordChangeFragment.class.getName();

    /**
     * Links startActivityForResult in shouldShowOptInCallback to the matching case in
     * onActivityResult.
     */
    private static final int SHOW_OPT_IN_REQUEST_CODE = 111;
    private QMLogonComponent mLogonComponent;

    /**
     * Stores the bundle as the fragment's arguments. initData later reads the "loginUsername" key
     * and onResume reads the resume-task key from it.
     */
    public static PasswordChangeFragment newInstance(Bundle bundle){
        PasswordChangeFragment frag = new PasswordChangeFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    protected void initData() {
        super.initData();
        // The component given to this fragment must be a QMLogonComponent, or this cast throws.
        mLogonComponent = (QMLogonComponent) qmComponent;
        String username = getArguments().getString("loginUsername");
        // A failure while getting or configuring the helper is only logged here; the null check
        // below then turns a missing helper into an exception.
        try {
        	mDetailViewFragmentHelper = mLogonComponent.getPasswordChangeFragmentHelper();
        	mDetailViewFragmentHelper.attachFragment(this);
            ((PasswordChangeFragmentHelper)mDetailViewFragmentHelper).setUsername(username);
        } catch (Exception e) {
            QL.with(qmContext,this).e("Exception during onCreate()",e);
        }
        // Also reached when the try block failed before assigning the helper, so the screen never
        // runs without one.
        if(mDetailViewFragmentHelper == null) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName()+" must be provided by the "+QMComponent.class.getSimpleName());
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Each item's visibility is decided by getMenuItemIsVisible using the item's id.
        for(int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            int itemId = item.getItemId();
            item.setVisible(getMenuItemIsVisible(itemId));
        }
    }

    @Override
    protected void onLoaderFinish(ArrayList<QMWidgetSectionInterface> sections) {
        super.onLoaderFinish(sections);
        // Offline, no request is made and the helper keeps whatever rules it already had.
        if(ActivityUtility.isOnline(mContext)){
            mLogonComponent.getPasswordRules(getPasswordRulesCallback());
        }
    }

    @Override
    public void onResume() {
        super.onResume();


        // This task is stored by showPrivateSettingsCallback. Sending to it continues the flow
        // with the opt-in page when the user comes back from privacy settings; the receiver then
        // removes itself from the arguments.
        ResultReceiver resumeTask = getArguments().getParcelable(QMBundleKeys.FRAGMENT_RESUME_TASK);
        if(resumeTask!=null){
            resumeTask.send(0,null);
        }
    }

    public void onSubmitNewPassword(String passwordOne) {
        // The progress dialog shown here stays up until updateUICallback dismisses it.
        if(ActivityUtility.isOnlineForAction(mContext)){
            ActivityUtility.showProgressDialog(getChildFragmentManager(), "");
            mLogonComponent.changePassword(updateUICallback(), passwordOne);
        }
    }

    /**
     * The callback receives the list of rules the new password broke; an empty list means the
     * change succeeded.
     */
    private QMCallback<ArrayList<PasswordRule.PASSWORD_RULES>> updateUICallback(){
        return new QMCallback<ArrayList<PasswordRule.PASSWORD_RULES>>() {
            @Override
            public void done(final ArrayList<PasswordRule.PASSWORD_RULES> violatedRulesList, final Exception e) {
                ActivityUtility.dismissProgressDialog(getChildFragmentManager());
                if (violatedRulesList.isEmpty()) {
                    reportAnalytics("success:primary", qmQuickEvent.getQMUserManager().getUserAttendeeId());
                    qmQuickEvent.getQMUserManager().setNeedChangePassword(false);
                    // RESULT_OK is set now, so the activity already reports success even if the
                    // later opt-in step is not completed.
                    getActivity().setResult(Activity.RESULT_OK);
                    QMLogonComponent logONComp = qmQuickEvent.getQMUserManager().getLogOnComponent();
                    logONComp.setHasLoggedInOnce(true);
                    // Posts the logon component to the refresh dispatcher so work waiting on login
                    // can proceed.
                    QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(),logONComp);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showPasswordUpdateSuccessDialog();
                        }
                    });
                } else {
                    reportAnalytics("failure:primary");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The error is cast to NetworkManagerException, and its response data
                            // becomes the dialog message.
                            final NetworkManagerException ne = (NetworkManagerException) e;
                            showPasswordUpdateFailureDialog(ne.getResponseData());
                            ((PasswordChangeFragmentHelper) mDetailViewFragmentHelper).updateViolatedRules(violatedRulesList);
                        }
                    });
                }
            }
        };
    }
    /**
     * Receives a map from each password rule to an Integer value and passes it to the helper,
     * which then refreshes its displayed rule list.
     */
    private QMCallback<Map<PasswordRule.PASSWORD_RULES, Integer>> getPasswordRulesCallback(){
        return new QMCallback<Map<PasswordRule.PASSWORD_RULES, Integer>>() {
            @Override
            public void done(final Map<PasswordRule.PASSWORD_RULES, Integer> rulesList, Exception e) {
                // On error the helper's rules stay unchanged, but the progress dialog below is
                // still dismissed.
                if(e==null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((PasswordChangeFragmentHelper) mDetailViewFragmentHelper).setPasswordRulesList(rulesList);
                            ((PasswordChangeFragmentHelper) mDetailViewFragmentHelper).updatePasswordRulesList();
                        }
                    });
                }
                ActivityUtility.dismissProgressDialog(getChildFragmentManager());
            }
        };
    }

    protected void showPasswordUpdateSuccessDialog(){
        AlertDialog passwordUpdateSuccessDialog = new AlertDialog.Builder(mContext)
                .setTitle(localer.getString(L.ALERT_PASSWORD_UPDATED_TITLE))
                .setMessage(localer.getString(L.ALERT_PASSWORD_UPDATED_MESSAGE))
                .setPositiveButton(localer.getString(L.BUTTON_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        hideKeyboard();
                        // Pressing OK continues to privacy settings, which in turn lead to opt-in
                        // or back to the previous state.
                        showPrivacySettings(mContext);

                    }
                })
                .show();
    }



    private void showOptInPage() {
        QMOptInComponent optInComponent = (QMOptInComponent) qmQuickEvent.getQMComponentsByName().get(QMOptInComponent.getComponentName());
        // The opt-in step runs only when the opt-in component exists and is configured; otherwise
        // the screen returns to its previous state at once.
        if ((optInComponent != null) && optInComponent.isConfigured()) {
            ActivityUtility.showProgressDialog(getChildFragmentManager(), "");
            optInComponent.showOptInDetailsAfterLogin(shouldShowOptInCallback());
        } else {
            requestReturnToPreviousState();
        }
    }



    private void showPrivacySettings(Context context) {
        QMAttendeesComponent component = (QMAttendeesComponent) qmQuickEvent.getQMComponentsByName().get(QMAttendeesComponent.getComponentName());
        if ((component != null) && component.isConfigured()) {
            // A false return means there is no privacy information to show, so the flow moves
            // straight on to opt-in. A true return means the settings were opened, and their
            // callback arms the resume task instead.
            boolean isPrivacyInfoAvailable = component.showPrivacySettings(context, showPrivateSettingsCallback());
            if (!isPrivacyInfoAvailable){
                showOptInPage();
            }
        } else {
            showOptInPage();
        }
    }

    /**
     * Opens the opt-in screen only when all of these hold: the component is present, login is
     * global, the component is configured, the user has not submitted opt-in locally, and the
     * server response says it was not submitted. The statement then comes from the web service
     * response if it arrived without error and with valid data. A bad request returns to the
     * previous state. Otherwise the stored statement is used if one exists.
     */
    public QMCallback<QPRESTResponseWrapper> shouldShowOptInCallback() {
        return new QMCallback<QPRESTResponseWrapper>() {
            @Override
            public void done(final QPRESTResponseWrapper qprestResponseWrapper, final Exception networkManagerException) {
                ActivityUtility.dismissProgressDialog(getChildFragmentManager());
                QMOptInComponent component = (QMOptInComponent) qmQuickEvent.getQMComponentsByName().get(QMOptInComponent.getComponentName());
                if ((component != null) &&
                        qmQuickEvent.isGlobalLogin() &&
                        component.isConfigured() &&
                        !qmQuickEvent.getQMUserManager().getUserHasSubmittedOptIn() &&
                        !qprestResponseWrapper.getHasSubmitted()) {

                    Intent intent = component.getDetailIntent(getContext(), null);
                    Bundle b = new Bundle();

                    // The web-service path also passes the raw result string, so the opt-in screen
                    // need not request it again.
                    if ((networkManagerException == null) && qprestResponseWrapper.hasValidData()) {
                        reportAnalyticsWithName(QMOptInComponent.getComponentName(), "OptInDetailsView", qmQuickEvent.getQMUserManager().getUserAttendeeId());
                        b.putBoolean(QMBundleKeys.OPTIN_GET_DATA_FROM_WEBSERVICE, true);
                        b.putBoolean(QMBundleKeys.OPTIN_FIRST_TIME_LOAD, true);
                        b.putString("loginComponentIdToLoginFor", component.getComponentId());
                        b.putString(QMBundleKeys.OPTIN_WEBSERVICE_REQUEST_RESULT, qprestResponseWrapper.getResultString());
                        intent.putExtras(b);
                        startActivityForResult(intent, SHOW_OPT_IN_REQUEST_CODE);
                    } else if (qprestResponseWrapper.hasBadRequest()) {
                        requestReturnToPreviousState();
                    } else {
                        // Fallback for other failures: use the statement saved in the database, if
                        // there is one.
                        if (component.getOptInStatementDAO().hasOptInStatement()) {
                            reportAnalyticsWithName(QMOptInComponent.getComponentName(), "OptInDetailsView", qmQuickEvent.getQMUserManager().getUserAttendeeId());
                            b.putBoolean(QMBundleKeys.OPTIN_GET_DATA_FROM_DATABASE, true);
                            b.putBoolean(QMBundleKeys.OPTIN_FIRST_TIME_LOAD, true);
                            b.putString("loginComponentIdToLoginFor", component.getComponentId());
                            intent.putExtras(b);
                            startActivityForResult(intent, SHOW_OPT_IN_REQUEST_CODE);
                        } else {
                            requestReturnToPreviousState();
                        }
                    }
                } else {
                    requestReturnToPreviousState();
                }
            }
        };
    }


    /**
     * Does not show the opt-in page directly. It stores a ResultReceiver in the arguments, and
     * onResume fires it when the user returns to this fragment.
     */
    private QMCallback<Boolean> showPrivateSettingsCallback() {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean aBoolean, Exception e) {
                getArguments().putParcelable(QMBundleKeys.FRAGMENT_RESUME_TASK,
                        new ResultReceiver(mHandlerRefresh) {
                            @Override
                            protected void onReceiveResult(int resultCode, Bundle resultData) {
                                showOptInPage();
                                // Removed after running, so later resumes do not open the opt-in
                                // page again.
                                getArguments().remove(QMBundleKeys.FRAGMENT_RESUME_TASK);
                            }
                        }
                );
            }
        };
    }

    protected void showPasswordUpdateFailureDialog(String message){
        // Two known server messages are replaced with localized text; for example, "Invalid
        // password" becomes the localized invalid-password message. Any other message is shown as
        // received.
        if("Application error".equals(message)){
            message = L.getString(L.ALERT_APPLICATION_ERROR);
        } else if("Invalid password".equals(message)){
            message = L.getString(L.ALERT_INVALID_PASSWORD_MESSAGE);
        }
        AlertDialog passwordRuleDialog = new AlertDialog.Builder(mContext)
                .setTitle(localer.getString(L.ALERT_PASSWORD_RULE_TITLE))
                .setMessage(message)
                .setPositiveButton(localer.getString(L.BUTTON_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        hideKeyboard();
                    }
                })
                .show();
    }
    protected void hideKeyboard() {
        Activity activity = getActivity();
        // Without an attached activity there is no focused view, so nothing is hidden.
        if(activity!=null) {
            View view = activity.getCurrentFocus();
            TextUtility.hideKeyboardFromTextView(view);
        }
    }
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch(requestCode) {
            case SHOW_OPT_IN_REQUEST_CODE:
                // Only a successful opt-in result closes this screen; any other result leaves the
                // user here.
                if (resultCode == Activity.RESULT_OK) {
                    getActivity().setResult(Activity.RESULT_OK);
                    requestReturnToPreviousState();
                }
                break;
            default:
                break;
        }
    }
}
