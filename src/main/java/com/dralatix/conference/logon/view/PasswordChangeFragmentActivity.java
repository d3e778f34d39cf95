/*
 * Hosts PasswordChangeFragment in a basic toolbar layout. The launching intent's extras become the
 * fragment's arguments, which is where the fragment reads the login username.
 */
package com.dralatix.conference.logon.view;

import android.os.Bundle;

import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.tech2016.R;

public class PasswordChangeFragmentActivity extends QMToolbarFragmentActivity {

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_basic);
        setupActivity();
        // A recreated screen gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            bindContents();
        }
        styleViews();
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
        PasswordChangeFragment frag = new PasswordChangeFragment();
        // The extras must include "loginUsername", which the fragment's initData reads.
        frag.setArguments(getIntent().getExtras());
        // The fragment is added to the R.id.content container inflated in onCreate.
        getSupportFragmentManager().beginTransaction().add(R.id.content,frag).commit();
    }
}
