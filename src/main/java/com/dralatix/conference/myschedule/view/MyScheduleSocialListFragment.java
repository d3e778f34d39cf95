/*
 * Extends the schedule list with social status data loaded through a second loader. The social
 * provider is taken from the component before the parent's setup runs, and a missing provider
 * aborts initData with an exception. The social loader waits until a QMSocialLoaderGoAheadEvent
 * arrives on the event bus. After that, onStart starts it again each time the fragment starts.
 * Loaded data maps keys to QMSocialStatusObject values and is handed to the helper, which updates
 * or resets the adapter.
 */
package com.dralatix.conference.myschedule.view;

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

public class MyScheduleSocialListFragment extends MyScheduleListFragment {

    private QMSocialListLoaderHelper mSocialListLoaderHelper;
    private LoaderManager.LoaderCallbacks<HashMap<String, QMSocialStatusObject>> mSocialLoaderCallbacks;
    private QMSocialListLoaderProvider mSocialListLoaderProvider;
    /**
     * Fixed id under which the social loader is kept in this fragment's LoaderManager, so it must
     * differ from any other loader id used there.
     */
    private final static int SOCIAL_DATA_LOADER_ID = 3131;
    /**
     * Set by the go-ahead event and never cleared here, so every later onStart starts the loader.
     */
    private boolean isSocialLoaderReady = false;


    public static MyScheduleSocialListFragment newInstance(Bundle bundle){
        MyScheduleSocialListFragment frag = new MyScheduleSocialListFragment();
        if(bundle!=null) {
            frag.setArguments(bundle);
        }
        return frag;
    }


    public MyScheduleSocialListFragment() {
        super();
    }

    /**
     * A provider set here is overwritten in initData by the component's provider. It survives only
     * if that lookup throws.
     */
    public void setQMSocialListLoaderProvider(QMSocialListLoaderProvider mProvider) {
        mSocialListLoaderProvider = mProvider;
    }

    @Override
    protected void initData() {
        // A failing lookup is logged and not rethrown, and the null check below then decides
        // whether to continue.
        try {
            mSocialListLoaderProvider = qmComponent.getSocialListLoaderProvider();
        } catch (Exception e) {
            QL.with(qmQuickEvent.getQMContext(), this).e("Exception during onCreate()", e);
        }

        if (mSocialListLoaderProvider == null) {
            throw new IllegalArgumentException(
                    QMSocialListLoaderProvider.class.getSimpleName()
                            + " must be provided by the "
                            + QMComponentBase.class.getSimpleName());
        }

        mSocialListLoaderHelper = mSocialListLoaderProvider.getSocialListLoaderHelper();

        // The helper is fetched before the parent's setup runs.
        super.initData();
    }

    protected LoaderManager.LoaderCallbacks<HashMap<String, QMSocialStatusObject>> getSocialLoaderCallbacks() {
        return new LoaderManager.LoaderCallbacks<HashMap<String, QMSocialStatusObject>>() {

            @Override
            public Loader<HashMap<String, QMSocialStatusObject>> onCreateLoader(int id, Bundle args) {
                // Every loader created here shares the same helper and provider.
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

    private void startSocialLoader() {
        // The bus event can arrive while the fragment is not added. In that case nothing starts,
        // and onStart retries later because the ready flag stays set.
        if (isAdded()) {
            Loader loader = getLoaderManager().getLoader(SOCIAL_DATA_LOADER_ID);

            // With social disabled no loader is created or started.
            if (mSocialListLoaderProvider.isSocialEnabled()) {
                if (mSocialLoaderCallbacks == null) {
                    mSocialLoaderCallbacks = getSocialLoaderCallbacks();
                }

                // A loader that exists but is reset is restarted. Otherwise initLoader creates a
                // new one or reconnects to the existing loader and its last result.
                if (loader != null && loader.isReset()) {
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
        // Registration lets onListLoaderFinished receive go-ahead events from the bus.
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void unregisterBusStops() {
        QMEventBus.getInstance().unregister(this);
    }
}
