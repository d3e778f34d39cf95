/*
 * Adds a second loader to the session list, which fetches a map of social status objects keyed by
 * string and passes it to a helper that updates the adapter data. initData takes the loader
 * provider from the component and stops with an exception if there is none. The social loader
 * starts only after a QMSocialLoaderGoAheadEvent arrives on the bus, which the parent class
 * registers this fragment for. After that, each onStart starts it again. Nothing is loaded while
 * the provider reports social as disabled.
 */
package com.dralatix.conference.events.view;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.dralatix.conference.gallerylikes.event.QMSocialLoaderGoAheadEvent;
import com.dralatix.conference.gallerylikes.loader.QMSocialListLoader;
import com.dralatix.conference.gallerylikes.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.gallerylikes.loader.QMSocialListLoaderProvider;
import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class QMSessionSocialListFragment extends SessionListFragment {
	/**
	 * Id of the social map loader in this fragment's LoaderManager.
	 */
	private static final int SOCIAL_DATA_LOADER_ID = 1;

	private QMSocialListLoaderHelper mSocialListLoaderHelper;
	private QMSocialListLoaderProvider mSocialListLoaderProvider;

	private LoaderManager.LoaderCallbacks<HashMap<String, QMSocialStatusObject>> mSocialLoaderCallbacks;

	/**
	 * Set by the go-ahead event and never cleared, so every later onStart starts the loader again.
	 */
	private boolean isSocialLoaderReady = false;

	public void setQMSocialListLoaderProvider(QMSocialListLoaderProvider provider){
		this.mSocialListLoaderProvider = provider;
	}

	@Override
	protected void initData() {

		try {
			// A failure here is logged and swallowed. The provider then keeps whatever it held
			// before, for example a value set through the setter, and the null check below decides
			// whether to go on.
			mSocialListLoaderProvider = qmComponent.getSocialListLoaderProvider();
		} catch (Exception e) {
			QL.with(qmQuickEvent.getQMContext(), this).e("Exception during onCreate()", e);
		}


		if (mSocialListLoaderProvider == null) {
			throw new IllegalArgumentException(QMSocialListLoaderProvider.class.getSimpleName()
					+ " must be provided by the " + QMComponentBase.class.getSimpleName());
		}
		// The helper must be set before super.initData runs, because the loader callbacks use it.
		mSocialListLoaderHelper = mSocialListLoaderProvider.getSocialListLoaderHelper();
		
		super.initData();
	}

	/**
	 * Each call returns a new callbacks object. The loader gets both the helper and the provider,
	 * a finished map is pushed into the adapter data, and a reset clears that data.
	 */
	protected LoaderManager.LoaderCallbacks<HashMap<String, QMSocialStatusObject>> getSocialLoaderCallbacks () {
		return new LoaderManager.LoaderCallbacks<HashMap<String, QMSocialStatusObject>>() {

			@Override
			public Loader<HashMap<String, QMSocialStatusObject>> onCreateLoader(final int id, final Bundle args) {
				return new QMSocialListLoader(getContext(), mSocialListLoaderHelper, mSocialListLoaderProvider);
			}

			@Override
			public void onLoadFinished(final Loader<HashMap<String, QMSocialStatusObject>> loader, final HashMap<String, QMSocialStatusObject> socialMap) {
				mSocialListLoaderHelper.updateAdapterData(socialMap);
			}

			@Override
			public void onLoaderReset(final Loader<HashMap<String, QMSocialStatusObject>> loader) {
				mSocialListLoaderHelper.resetAdapterData();
			}
		};
	}

	@Subscribe
	public void onListLoaderFinished(QMSocialLoaderGoAheadEvent event){
		isSocialLoaderReady = true;
		startSocialLoader();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (isSocialLoaderReady) {
			startSocialLoader();
		}
	}

	private void startSocialLoader() {
		// getLoaderManager needs the fragment to be attached, so a go-ahead event that arrives
		// while detached is skipped; onStart picks it up later.
		if (isAdded()){

			Loader socialLoader = getLoaderManager().getLoader(SOCIAL_DATA_LOADER_ID);
			if (mSocialListLoaderProvider.isSocialEnabled()) {
				if (mSocialLoaderCallbacks == null) {
					mSocialLoaderCallbacks = getSocialLoaderCallbacks();
				}

				// A loader that has been reset is restarted. Otherwise initLoader reuses an
				// existing loader, delivering its last result, or creates a new one.
				if (socialLoader != null && socialLoader.isReset()) {
					getLoaderManager().restartLoader(SOCIAL_DATA_LOADER_ID, null, mSocialLoaderCallbacks);
				} else {
					getLoaderManager().initLoader(SOCIAL_DATA_LOADER_ID, null, mSocialLoaderCallbacks);
				}
			}
		}
	}
}
