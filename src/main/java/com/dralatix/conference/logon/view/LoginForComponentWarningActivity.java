/*
 * Hosts the log-in warning fragment and acts on its request to log in. requestLoginForComponent
 * remembers the component and starts the log-on view for a result. If that result comes back as
 * RESULT_OK, onActivityResult opens the remembered component's main view, when there is one, and
 * finishes this screen. Any other result leaves this screen open.
 */
package com.dralatix.conference.logon.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.tech2016.R;

/**
 * Shows that the component in the "component_id" extra needs a log-in. Its button opens the
 * log-on screen; once logged in, the component's main screen opens in place of this one.
 */
public class LoginForComponentWarningActivity extends QMToolbarFragmentActivity implements LoginForComponentWarningFragment.LoginPromptFragmentListener {

    /**
     * The same code starts the log-on view and picks out its result.
     */
    private static final int LOGIN_REQUEST_CODE = 444;

    /**
     * Set only by requestLoginForComponent; it is not kept in saved state.
     */
    private QMComponent mComponentToLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_basic);
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
        // The fragment receives the intent's extras as its arguments.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, LoginForComponentWarningFragment.newInstance(getIntent().getExtras()))
                .commit();
    }

    @Override
    public void requestLoginForComponent(QMComponent qmComponent, Bundle args) {
        mComponentToLogin = qmComponent;
        Intent intent = qmQuickEvent.getQMUserManager().getLogOnView();
        startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOGIN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // With no remembered component, or with no main view intent for it, the screen just
            // finishes.
            Intent intent = mComponentToLogin != null ? mComponentToLogin.getMainViewIntent(this) : null;
            if (intent != null) {
                startActivity(intent);
            }
            finish();
        }
    }
}
