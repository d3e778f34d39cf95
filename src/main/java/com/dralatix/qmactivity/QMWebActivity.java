/*
 * Shows a web screen: on first creation it passes the launching intent's extras to a new fragment
 * added to the content container; without extras it only logs a warning.
 */
package com.dralatix.qmactivity;

import android.os.Bundle;

import com.dralatix.core.tools.log.QL;
import com.dralatix.tech2016.R;

public class QMWebActivity extends QMToolbarFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_fragment_activity_basic);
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
        Bundle b = getIntent().getExtras();

        if(b != null) {
    		QMWebFragment frag = QMWebFragment.newInstance(b);
    		// Runs after setContentView in onCreate, so the content container already exists.
    		getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
        } else {
            QL.with(qmContext, this).w("WebView no bundle was supplied to the WebActivity");
        }
	}
	
	@Override
	public boolean shouldReportScreenIsActiveAnalytics() {
		// Returns false to opt this screen out of the screen-active analytics report.
		return false;
	}

}
