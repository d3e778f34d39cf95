/*
 * Activity that hosts the self-signup fragment. onCreate sets the basic layout, runs
 * setupActivity, bindContents and styleViews in that order, then sets the title.
 */
package com.dralatix.conference.logon.view;

import android.os.Bundle;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.tech2016.R;

import javax.inject.Inject;

public class SignupFragmentActivity extends QMToolbarFragmentActivity{

	@Inject
	QMMultiEventManager multiEventManager;

	private QMFragment mSelfSignupFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity_basic);
		setupActivity();
		bindContents();
		styleViews();

		setTitle("Sign Up");
	}

	@Override
	protected void styleViews() {

	}

	@Override
	protected void bindContents() {
		// Requires qmComponent to be a QMLogonComponent. The intent's extras are passed on to
		// build the fragment.
		mSelfSignupFragment = ((QMLogonComponent) qmComponent).getSelfSignupFragment(getIntent().getExtras());

		// Replaces whatever is in the content container on every onCreate, including after the
		// activity is recreated.
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.content, mSelfSignupFragment).commit();
	}
}
