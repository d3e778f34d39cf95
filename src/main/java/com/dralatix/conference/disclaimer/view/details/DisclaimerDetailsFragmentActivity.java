package com.dralatix.conference.disclaimer.view.details;

import android.os.Bundle;

import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.tech2016.R;

/**
 * Hosts the disclaimer component's detail fragment, which reads this screen's extras.
 */
public class DisclaimerDetailsFragmentActivity extends QMToolbarFragmentActivity {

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
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content, qmComponent.getDetailFragment(this, null))
                .commit();
    }
}
