/*
 * Hosts the logon fragment in a toolbar activity and handles leaving it. onCreate keeps the
 * launching intent, setupActivity configures or hides the action bar, and bindContents puts the
 * logon component's detail fragment in the content area with the intent extras as its arguments.
 * Back and, in container mode, up both go to cancelLogin, which marks the user logged out, sets a
 * cancelled result, and for global-login events either resets the event or moves the task to the
 * back.
 */
package com.dralatix.conference.logon.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ProgressBar;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.localization.L;
import com.dralatix.tech2016.R;

import javax.inject.Inject;

public class LogonFragmentActivity extends QMToolbarFragmentActivity {
    @Inject
    QMMultiEventManager multiEventManager;

    private QMFragment mLogonFragment;
    private Intent mOriginalIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_basic);
        // Stored before setupActivity, which reads it to decide how the action bar looks.
        mOriginalIntent = getIntent();
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void setToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar2);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        } else {
            // A missing toolbar is only logged; the null checks in setupActivity then skip the
            // action bar steps.
            QL.with(qmQuickEvent.getQMContext(), this).w("Toolbar not found");
        }

    }

    @Override
    protected void setupActivity() {
        setToolbar();
        setTitle(qmComponent);
        setBackground();
        ActionBar actionBar = getSupportActionBar();
        // The action bar is shown only when the caller passed "setDisplayShowHomeEnabled"; that
        // one boolean sets both the home icon and the up arrow. Otherwise the bar is hidden.
        if (mOriginalIntent != null && mOriginalIntent.getExtras() != null && mOriginalIntent.getExtras().containsKey("setDisplayShowHomeEnabled") && actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(styleSheet.getHeaderBarColor()));
            actionBar.setDisplayShowHomeEnabled(mOriginalIntent.getExtras().getBoolean("setDisplayShowHomeEnabled"));
            actionBar.setDisplayHomeAsUpEnabled(mOriginalIntent.getExtras().getBoolean("setDisplayShowHomeEnabled"));
            setTitle(localer.getString(L.LABEL_LOGIN));
        } else if (actionBar != null) {
            actionBar.hide();
        }
        // Injection runs last in setupActivity, so multiEventManager is set only after this point;
        // the menu methods use it later.
        inject(this);
    }

    @Override
    protected void styleViews() {

    }

    @Override
    protected void bindContents() {
        // For any other component type no fragment is added and the content area stays empty.
        if (!(qmComponent instanceof QMLogonComponent)) {
            QL.with(qmQuickEvent.getQMContext(), this).w("Wrong component instantiated from bundle extra COMPONENT_ID.");
            return;
        }

        // Fetched again by name, replacing the component taken from the bundle.
        qmComponent = qmQuickEvent.getQMComponentsByName().get(QMLogonComponent.getComponentName());

        mLogonFragment = qmComponent.getDetailFragment(this, null);
        mLogonFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, mLogonFragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // Back never pops normally; it always cancels the login.
        cancelLogin();
    }

    @Override
    protected boolean getMenuItemIsVisible(int menuId) {
        boolean isVisible;
        switch (menuId) {
            case android.R.id.home:
                // The up button is visible only in container mode, which matches
                // onOptionsItemSelected cancelling on up only in that mode.
                isVisible = multiEventManager.getContainerQuickEvent().isContainerEnabled();
                break;
            default:
                isVisible = super.getMenuItemIsVisible(menuId);
                break;
        }
        return isVisible;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isSelected;
        switch (item.getItemId()) {
            case android.R.id.home:
                if (multiEventManager.getContainerQuickEvent().isContainerEnabled()) {
                    cancelLogin();
                    isSelected = true;
                } else {
                    isSelected = super.onOptionsItemSelected(item);
                }
                break;
            default:
                isSelected = super.onOptionsItemSelected(item);
        }
        return isSelected;
    }

    public void cancelLogin() {

        // The user is marked logged out before the cancelled result is set and the activity asks
        // to return.
        qmQuickEvent.getQMUserManager().setUserLoggedIn(false);
        setResult(Activity.RESULT_CANCELED);
        requestReturnToPreviousState();
        // qmMultiEventManager here is the inherited field, separate from the injected
        // multiEventManager that the menu methods use.
        if (qmMultiEventManager.getContainerQuickEvent().isContainerEnabled()) {
            // For logins that are not global, neither branch does anything beyond the steps above.
            if (qmQuickEvent.isGlobalLogin()) {
                qmQuickEvent.reset();
            }
        } else {
            if (qmQuickEvent.isGlobalLogin()) {
                moveTaskToBack(true);
            }
        }
    }

}
