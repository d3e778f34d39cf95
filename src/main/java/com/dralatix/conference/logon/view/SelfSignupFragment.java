/*
 * Builds the self sign-up screen. newInstance stores the given bundle as the fragment's arguments,
 * and each call to getHelperInterface creates a new SelfSignupHelper from the event, its user
 * manager's logon component and the "loginUsername" argument.
 */
package com.dralatix.conference.logon.view;

import android.os.Bundle;

import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;

/**
 * The sign-up form (SelfSignupHelper) for the username in the "loginUsername" argument.
 */
public class SelfSignupFragment extends LogonBaseFragment {

    public static SelfSignupFragment newInstance(Bundle bundle) {
        SelfSignupFragment frag = new SelfSignupFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    protected QMDetailViewFragmentHelper getHelperInterface() {
        // getArguments() returns the bundle given to newInstance, so the fragment must be created
        // through it with a non-null bundle, or this call fails.
        return new SelfSignupHelper(getQMQuickEvent(), getQMQuickEvent().getQMUserManager().getLogOnComponent(),
                getArguments().getString("loginUsername"));
    }
}
