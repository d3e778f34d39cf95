/*
 * Runs the password request screen. When the device is online, submitEmailAddress shows a progress
 * dialog and calls the logon component's requestPassword. The create or reset choice comes from
 * the fragment's arguments. The callback dismisses the progress dialog, then shows one of three
 * dialogs: email sent, an invalid-email alert for status 404, or a general error. Only the OK
 * button of the email-sent dialog sets RESULT_OK and leaves the screen.
 */
package com.dralatix.conference.logon.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

/**
 * Asks the server to email a link to create (request type 132) or reset (133) the password. Once
 * sent, the screen closes with RESULT_OK.
 */
public class PasswordRequestFragment extends LogonBaseFragment {

    /**
     * Any other argument value means reset. That includes a missing key, which getInt reads as 0.
     */
    static final int CREATE_PASSWORD_REQUEST_TYPE = 132;

    @Override
    protected QMDetailViewFragmentHelper getHelperInterface() {
        return new PasswordRequestFragmentHelper(getQMQuickEvent());
    }

    public void submitEmailAddress(String email) {
        // When offline, no request is sent and no progress dialog is shown.
        if (ActivityUtility.isOnlineForAction(mContext)) {
            ActivityUtility.showProgressDialog(getChildFragmentManager(), "");
            final boolean createPassword = getArguments().getInt("p4ssw0rdRequestType") == CREATE_PASSWORD_REQUEST_TYPE;
            QMLogonComponent logonComponent = qmQuickEvent.getQMUserManager().getLogOnComponent();
            logonComponent.requestPassword(new QMCallback<Boolean>() {
                @Override
                public void done(Boolean sent, Exception e) {
                    // The progress dialog is closed before any result dialog opens.
                    ActivityUtility.dismissProgressDialog(getChildFragmentManager());
                    if (sent) {
                        showEmailSentDialog(createPassword);
                    } else if (e instanceof NetworkManagerException && ((NetworkManagerException) e).getStatusCode() == 404) {
                        showOkDialog(localer.getString(L.ALERT_ERROR_TITLE), localer.getString(L.ALERT_INVALID_EMAIL));
                    } else {
                        showOkDialog(localer.getString(L.ALERT_ERROR_TITLE), localer.getString(L.ALERT_ERROR_MESSAGE));
                    }
                }
            }, email, createPassword);
        }
    }

    private void showEmailSentDialog(boolean createPassword) {
        new AlertDialog.Builder(mContext)
                .setTitle(localer.getString(L.ALERT_PASSWORD_EMAIL_SENT_TITLE))
                .setMessage(localer.getString(createPassword ? L.ALERT_CREATE_PASSWORD_EMAIL_SENT_MESSAGE : L.ALERT_UPDATE_PASSWORD_EMAIL_SENT_MESSAGE))
                .setPositiveButton(localer.getString(L.BUTTON_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The result is set before the screen closes, so the activity that started
                        // it sees RESULT_OK.
                        getActivity().setResult(Activity.RESULT_OK);
                        requestReturnToPreviousState();
                    }
                })
                .show();
    }
}
