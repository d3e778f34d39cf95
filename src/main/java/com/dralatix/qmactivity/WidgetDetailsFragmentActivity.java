package com.dralatix.qmactivity;

import android.os.Bundle;

import com.dralatix.core.tools.log.QL;
import com.dralatix.tech2016.R;

/**
 * Hosts the component's detail fragment (getDetailFragment), which reads this screen's extras.
 */
public class WidgetDetailsFragmentActivity extends QMToolbarFragmentActivity {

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
    protected void bindContents() {
        QMFragment frag = qmComponent.getDetailFragment(this, null);
        if (frag != null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
        } else {
            QL.with(qmContext, this).w("No details fragment for component " + qmComponent.getComponentId());
        }
    }

    @Override
    protected void styleViews() {
    }
}
