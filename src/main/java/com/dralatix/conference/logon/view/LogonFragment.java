/*
 * Logon screen fragment that opens the password create and update screens and handles what they
 * return. Both password methods build an intent from the user manager's logon component and start
 * it under PASSWORD_REQUEST_REQUEST_CODE. onActivityResult acts only on RESULT_OK: it refocuses
 * the helper for that code, signals the login callback and finishes with OK for
 * PASSWORD_CHANGE_REQUEST_CODE, and passes other codes to the superclass.
 */
package com.dralatix.conference.logon.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.quickstart.localization.L;

public class LogonFragment extends LogonBaseFragment {

    public static final int PASSWORD_CHANGE_REQUEST_CODE = 111;
    public static final int PASSWORD_REQUEST_REQUEST_CODE = 222;
    public static final String TAG = LogonFragment.class.getName();

    /**
     * The bundle becomes the arguments that onActivityResult later copies into its result and
     * reads "loginCallback" from.
     */
    public static LogonFragment newInstance(Bundle bundle) {
        LogonFragment frag = new LogonFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public boolean isMultiEvent() {
        // Multi-event only when a manager exists and its container event is enabled; a null
        // manager gives false.
        return qmMultiEventManager != null ? qmMultiEventManager.getContainerQuickEvent().isContainerEnabled() : false;
    }

    public void createPassword() {
        QMLogonComponent logONComp = qmQuickEvent.getQMUserManager().getLogOnComponent();
        Intent intent = logONComp.getPasswordRequestIntent(mContext);
        intent.putExtra("p4ssw0rdRequestType", PasswordRequestFragment.CREATE_PASSWORD_REQUEST_TYPE);
        intent.putExtra("activity_title", localer.getString(L.LABEL_CREATE_PASSWORD_TITLE));
        startActivityForResult(intent, LogonFragment.PASSWORD_REQUEST_REQUEST_CODE);
    }

    public void changePassword() {
        QMLogonComponent logONComp = qmQuickEvent.getQMUserManager().getLogOnComponent();
        Intent intent = logONComp.getPasswordRequestIntent(mContext);
        // Same intent as createPassword, differing only in the request type value and the title.
        intent.putExtra("p4ssw0rdRequestType", 133);
        intent.putExtra("activity_title", localer.getString(L.LABEL_UPDATE_PASSWORD_TITLE));
        startActivityForResult(intent, LogonFragment.PASSWORD_REQUEST_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not OK, including cancellations, are dropped and never reach the
        // superclass.
        if (resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            // The result intent returns the fragment's original arguments to the caller.
            intent.putExtras(getArguments());
            if (requestCode == PASSWORD_CHANGE_REQUEST_CODE) {
                // An optional ResultReceiver from the arguments gets code 0 before the activity
                // result is set and the fragment returns.
                ResultReceiver receiver = getArguments().getParcelable("loginCallback");
                if (receiver != null) {
                    receiver.send(0, null);
                }
                getActivity().setResult(Activity.RESULT_OK, intent);
                requestReturnToPreviousState();
            } else if (requestCode == PASSWORD_REQUEST_REQUEST_CODE) {
                ((LogonFragmentHelper) mDetailViewFragmentHelper).refocus();
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
