/*
 * Adds a second loader to the standard list that fetches social status data keyed by string and
 * passes it to a social loader helper for the list adapter. initData requires a social loader
 * provider from the component. The social loader does not start until a QMSocialLoaderGoAheadEvent
 * arrives on the event bus; after that, each onStart starts it again. The fragment is on the bus
 * only between registerBusStops and unregisterBusStops.
 */
package com.dralatix.qmactivity;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.dralatix.conference.gallerylikes.event.QMSocialLoaderGoAheadEvent;
import com.dralatix.conference.gallerylikes.loader.QMSocialListLoader;
import com.dralatix.conference.gallerylikes.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.gallerylikes.loader.QMSocialListLoaderProvider;
import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class QMStandardSocialListFragment extends QMStandardListFragment{

    /**
     * Identifies the social loader in this fragment's LoaderManager, so later starts find and
     * reuse the same loader.
     */
    private static final int SOCIAL_DATA_LOADER_ID = 1;
    private QMSocialListLoaderProvider mSocialListLoaderProvider;
    private QMSocialListLoaderHelper mSocialListLoaderHelper;
    private LoaderManager.LoaderCallbacks<HashMap<String, QMSocialStatusObject>> mSocialLoaderCallbacks;
    /**
     * Set when the go-ahead event arrives and never cleared, so every later onStart resumes the
     * social loader.
     */
    private boolean isSocialLoaderReady = false;

    public void setQMSocialListLoaderProvider(QMSocialListLoaderProvider pProvider) {
        mSocialListLoaderProvider = pProvider;
    }

    @Override
    protected void initData() {

        // Resolved before super.initData() so the helper exists before the base list setup runs. A
        // failed lookup leaves the provider null, and the check below throws.
        try {
            mSocialListLoaderProvider = qmComponent.getSocialListLoaderProvider();
        } catch (Exception e) {
            QL.with(qmQuickEvent.getQMContext(), this).e("Exception during onCreate()", e);
        }

        if (mSocialListLoaderProvider == null) {
            throw new IllegalArgumentException(QMSocialListLoaderProvider.class.getSimpleName() + " must be provided by the " + QMComponentBase.class.getSimpleName());
        }

        // The helper is fetched once and shared by every loader created here and by the callbacks.
        mSocialListLoaderHelper = mSocialListLoaderProvider.getSocialListLoaderHelper();

        super.initData();
    }
    protected LoaderManager.LoaderCallbacks<HashMap<String, QMSocialStatusObject>> getSocialLoaderCallbacks() {
        return new LoaderManager.LoaderCallbacks<HashMap<String, QMSocialStatusObject>>() {

            @Override
            public Loader<HashMap<String, QMSocialStatusObject>> onCreateLoader(int id, Bundle args) {

                // Each new loader gets the same helper and provider that the fragment holds.
                return new QMSocialListLoader(getContext(),
                        mSocialListLoaderHelper,
                        mSocialListLoaderProvider);
            }

            @Override
            public void onLoadFinished(Loader<HashMap<String, QMSocialStatusObject>> loader,
                                       HashMap<String, QMSocialStatusObject> data) {
                // When the social data is updated, pass it on to the list's adapter
                mSocialListLoaderHelper.updateAdapterData(data);

            }

            @Override
            public void onLoaderReset(Loader<HashMap<String, QMSocialStatusObject>> loader) {
                // A loader reset clears the data the helper gave the adapter.
                mSocialListLoaderHelper.resetAdapterData();
            }
        };

    }

    @Subscribe
    public void onListLoaderFinished(QMSocialLoaderGoAheadEvent pEvent) {
        // The flag is set even when the fragment is not added yet, so the next onStart still
        // starts the loader.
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
        // Does nothing while the fragment is not added, or when the provider reports social
        // features as disabled.
        if (isAdded()) {
            Loader socialLoader = getLoaderManager().getLoader(SOCIAL_DATA_LOADER_ID);
            if (mSocialListLoaderProvider.isSocialEnabled()) {
                // The callbacks are created once and reused for every init or restart.
                if (mSocialLoaderCallbacks == null) {
                    mSocialLoaderCallbacks = getSocialLoaderCallbacks();
                }
                // A reset loader is recreated through restartLoader; otherwise initLoader creates
                // the loader on first use, or reconnects to the existing one and redelivers its
                // last data.
                if (socialLoader != null
                        && socialLoader.isReset()) {
                    getLoaderManager().restartLoader(SOCIAL_DATA_LOADER_ID, null, mSocialLoaderCallbacks);
                } else {
                    getLoaderManager().initLoader(SOCIAL_DATA_LOADER_ID, null, mSocialLoaderCallbacks);
                }
            }
        }
    }
    @Override
    protected void registerBusStops() {
        super.registerBusStops();
        // Registration lets the go-ahead event reach onListLoaderFinished.
        QMEventBus.getInstance().register(this);

    }

    @Override
    protected void unregisterBusStops() {
        super.unregisterBusStops();
        QMEventBus.getInstance().unregister(this);
    }
}
