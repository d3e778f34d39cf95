package com.dralatix.conference.logon.view;

import android.app.Activity;
import android.content.Intent;

import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;

/**
 * First log-on screen with self sign-up: asks for the email address (EmailCheckHelper). A
 * completed sign-up returns RESULT_OK, as a log-in does.
 */
public class EmailCheckFragment extends LogonBaseFragment {

    /**
     * The request code EmailCheckHelper starts the sign-up screen with.
     */
    static final int SIGNUP_REQUEST_CODE = 1500;

    @Override
    protected QMDetailViewFragmentHelper getHelperInterface() {
        return new EmailCheckHelper(getQMQuickEvent(), getQMQuickEvent().getQMUserManager().getLogOnComponent());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SIGNUP_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            returnToPreviousState();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
