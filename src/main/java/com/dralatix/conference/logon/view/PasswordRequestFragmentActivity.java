package com.dralatix.conference.logon.view;

import android.os.Bundle;

import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.tech2016.R;

/**
 * Hosts the password request screen; the intent extras become the fragment's arguments.
 */
public class PasswordRequestFragmentActivity extends QMToolbarFragmentActivity {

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
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
        PasswordRequestFragment frag = new PasswordRequestFragment();
        frag.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
    }
}
