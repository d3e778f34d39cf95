/*
 * Adds a second loader to the nested list that fetches social status objects keyed by string and
 * hands them to a helper that updates the adapter data. The social loader does not start until a
 * go-ahead event arrives on the event bus; from then on each onStart starts it again. The fragment
 * registers with the bus together with the base class's bus stops, and unregisters with them.
 * initData resolves the social provider and its helper before calling the base initData.
 */
package com.dralatix.qmactivity.nestedLists;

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

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class QMNestedSocialListFragment<Adapter extends StickyListHeadersAdapter, AdapterData> extends QMNestedListFragment<Adapter, AdapterData> {

    /**
     * A fixed id lets startSocialLoader find the same loader again with getLoader.
     */
    private static final int SOCIAL_DATA_LOADER_ID = 1;

    private QMSocialListLoaderHelper mSocialListLoaderHelper;
    private QMSocialListLoaderProvider mSocialListLoaderProvider;
    private LoaderManager.LoaderCallbacks<HashMap<String, QMSocialStatusObject>> mSocialLoaderCallbacks;
    /**
     * Set only by the go-ahead event and never cleared here, so once set every later onStart
     * starts the loader.
     */
    private boolean isSocialLoaderReady = false;

    public void setQMSocialListLoaderProvider(QMSocialListLoaderProvider mProvider){
        mSocialListLoaderProvider = mProvider;
    }

    @Override
    public void initData() {
        try {
            // The component's provider replaces any value given through
            // setQMSocialListLoaderProvider; if the lookup throws, the earlier value is kept and
            // the error is only logged.
            this.mSocialListLoaderProvider = qmComponent.getSocialListLoaderProvider();
        } catch (Exception e) {
            QL.with(qmQuickEvent.getQMContext(), this).e("Exception during onCreate()", e);
        }

        if (mSocialListLoaderProvider == null) {
            throw new IllegalArgumentException(QMSocialListLoaderProvider.class.getSimpleName()
                    + " must be provided by the "
                    + QMComponentBase.class.getSimpleName());
        }
        // The helper is fetched before the base initData runs, so the loader callbacks can use it.
        this.mSocialListLoaderHelper = mSocialListLoaderProvider.getSocialListLoaderHelper();

        super.initData();
    }

    protected LoaderManager.LoaderCallbacks<HashMap<String, QMSocialStatusObject>> getSocialLoaderCallbacks() {
        return new LoaderManager.LoaderCallbacks<HashMap<String, QMSocialStatusObject>>() {
            @Override
            public Loader<HashMap<String, QMSocialStatusObject>> onCreateLoader(int id, Bundle args) {
                // Each created loader gets the helper and the provider resolved in initData.
                return new QMSocialListLoader(getContext(), mSocialListLoaderHelper, mSocialListLoaderProvider);
            }

            @Override
            public void onLoadFinished(Loader<HashMap<String, QMSocialStatusObject>> loader, HashMap<String, QMSocialStatusObject> data) {
                mSocialListLoaderHelper.updateAdapterData(data);
            }

            @Override
            public void onLoaderReset(Loader<HashMap<String, QMSocialStatusObject>> loader) {
                mSocialListLoaderHelper.resetAdapterData();
            }
        };
    }

    /**
     * Sets the ready flag before starting, so a start skipped while the fragment is detached still
     * happens on the next onStart.
     */
    @Subscribe
    public void onListLoaderFinished(QMSocialLoaderGoAheadEvent event) {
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

    private void startSocialLoader(){
        // Loader calls are skipped while the fragment is not added to an activity.
        if(isAdded()){
            Loader socialLoader = getLoaderManager().getLoader(SOCIAL_DATA_LOADER_ID);
            // With social features disabled no loader is started or created.
            if (mSocialListLoaderProvider.isSocialEnabled()) {
                if (mSocialLoaderCallbacks == null) {
                    mSocialLoaderCallbacks = getSocialLoaderCallbacks();
                }
                // A loader that has been reset is restarted to get a fresh load; otherwise
                // initLoader reuses the existing loader and its data, or creates one if none
                // exists yet.
                if (socialLoader != null && socialLoader.isReset()) {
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
        // Registration lets the @Subscribe method receive the go-ahead event; it is undone
        // together with the base stops in unregisterBusStops.
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void unregisterBusStops() {
        super.unregisterBusStops();
        QMEventBus.getInstance().unregister(this);
    }

}
