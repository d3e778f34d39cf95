/*
 * Shows a sticky-header favourites list with pull-to-refresh and a second loader that supplies
 * social status data for the rows. On start and on each swipe, it asks the component to refresh
 * when the device is online. The refresh callback reloads the list only when new records came
 * back, then clears the spinner on the UI thread. The social loader starts only after a
 * QMSocialLoaderGoAheadEvent arrives on the bus, and its results go to the helper taken from the
 * provider in initData. The list reloads when the Documents, Exhibitors or MyFavorites tables
 * change for this app.
 */
package com.dralatix.conference.myfavourites.view;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;
import com.dralatix.conference.gallerylikes.event.QMSocialLoaderGoAheadEvent;
import com.dralatix.conference.gallerylikes.loader.QMSocialListLoader;
import com.dralatix.conference.gallerylikes.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.gallerylikes.loader.QMSocialListLoaderProvider;
import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;
import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.loader.ActiveRecordObjectLoader;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.tech2016.R;
import com.dralatix.ui.widget.QMSwipeRefreshLayout;
import com.dralatix.utility.ActivityUtility;
import com.squareup.otto.Subscribe;

import java.util.HashMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MyFavoriteListLoaderFragment<Adapter extends StickyListHeadersAdapter, AdapterData> extends QMStandardListFragment<Adapter, AdapterData> implements SwipeRefreshLayout.OnRefreshListener, QMSwipeRefreshListener {

    /**
     * Taken from the component in initData, or set through the setter; while it is null, or social
     * is disabled, the social loader never starts.
     */
    private QMSocialListLoaderProvider qmSocialListLoaderProvider;
    private QMSocialListLoaderHelper qmSocialListLoaderHelper;
    private LoaderManager.LoaderCallbacks<HashMap<String, QMSocialStatusObject>> mSocialLoaderCallbacks;
    private QMSwipeRefreshLayout mSwipeRefreshLayout;

    private static final int SOCIAL_DATA_LOADER_ID  = 1;
    /**
     * Only the go-ahead event sets this, and nothing clears it, so every later onStart also starts
     * the social loader.
     */
    private boolean isSocialLoaderReady = false;

    public void setQMSocialListLoaderProvider(QMSocialListLoaderProvider mProvider) {
        this.qmSocialListLoaderProvider = mProvider;
    }

    @Override
    protected void initData() {
        // A failure here is logged and swallowed, so the field keeps whatever value it had before,
        // possibly one given to the setter.
        try {
            qmSocialListLoaderProvider = qmComponent.getSocialListLoaderProvider();
        } catch (Exception e) {
            QL.with(qmQuickEvent.getQMContext(), this).e("Exception during onCreate()", e);
        }

        // The helper is resolved before super.initData so the loader callbacks can find it later.
        if (qmSocialListLoaderProvider != null) {
            qmSocialListLoaderHelper = qmSocialListLoaderProvider.getSocialListLoaderHelper();
        }
        super.initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshing on every start brings the list up to date each time the fragment becomes
        // visible, when the device is online.
        onRefresh();
        if (isSocialLoaderReady) {
            startSocialLoader();
        }
    }

    private void startSocialLoader() {
        // The go-ahead event can arrive while the fragment is detached; getLoaderManager needs an
        // attached fragment, so the call does nothing then.
        if (isAdded()) {
            Loader socialLoader = getLoaderManager().getLoader(SOCIAL_DATA_LOADER_ID);
            if (qmSocialListLoaderProvider != null && qmSocialListLoaderProvider.isSocialEnabled()) {
                // The callbacks are built once and reused across restarts.
                if (mSocialLoaderCallbacks == null) {
                    mSocialLoaderCallbacks = getSocialLoaderCallbacks();
                }
                // A reset loader holds no data, so restartLoader builds a fresh one; otherwise
                // initLoader reuses the existing loader or creates the first one.
                if (socialLoader != null && socialLoader.isReset()) {
                    getLoaderManager().restartLoader(SOCIAL_DATA_LOADER_ID, null, mSocialLoaderCallbacks);
                } else {
                    getLoaderManager().initLoader(SOCIAL_DATA_LOADER_ID, null, mSocialLoaderCallbacks);
                }
            }
        }
    }

    @Override
    protected ActiveRecordObjectLoader.LoaderContentObserver getLoaderContentObserver() {
        return new ActiveRecordObjectLoader.LoaderContentObserver() {
            @Override
            public boolean hasContentBeenUpdated(OnDBTableDataChangedEvent event) {
                // The list reloads only for this app's database and one of three tables; for
                // example, a MyFavorites change under another app id returns false.
                return qmQuickEvent.getAppId().equals(event.dbContext.getAppId()) &&
                        (
                                event.tableName.equals("Documents") ||
                                        event.tableName.equals("Exhibitors") ||
                        event.tableName.equals("MyFavorites")
                        );
            }
        };
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.list_view_sticky_swipe_refresh;
    }


    @Override
    protected void setupBaseListFragment() {
        super.setupBaseListFragment();
        mView.findViewById(R.id.listViewSearchHeader).setVisibility(View.GONE);
        mSwipeRefreshLayout = (QMSwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
        // The fragment registers as both the refresh listener and the swipe-state listener.
        mSwipeRefreshLayout.setOnRefreshListener(this, this);
    }

    @Override
    protected void styleViews() {
        super.styleViews();
        mSwipeRefreshLayout.setColorSchemeColors(styleSheet.getTitleColor(), styleSheet.getSubtitleColor(),styleSheet.getHeaderBarColor(), styleSheet.getHeaderTitleColor());
    }

    @Override
    public void onRefresh() {
        // When offline nothing is fetched, and the spinner is cleared straight away so it does not
        // stay spinning.
        if (ActivityUtility.isOnlineForAction(mContext)) {
            getMyFavourites();
        }
        else {
            onActivitySwipeReset();
        }
    }

    @Override
    public void onActivitySwipeRefreshing() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onActivitySwipeReset() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    protected void getMyFavourites() {
        qmComponent.refresh(getCallback());
    }

    private QMCallback<Integer> getCallback() {
        return new QMCallback<Integer>() {

            @Override
            public void done(final Integer records, final Exception e) {
                if (e == null) {
                    // A null or zero record count skips the list reload, but the spinner is still
                    // cleared below.
                    if (records != null &&  records > 0) {
                        refresh();
                    }
                    // The spinner is changed only inside runOnUiThread, because this callback may
                    // not run on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onActivitySwipeReset();
                        }
                    });
                }
                else {
                    // On failure the error is logged, a connection-error toast is shown, and the
                    // spinner is cleared, all on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            QL.with(qmContext, this).e(e.getMessage());
                            ActivityUtility.showSmartToastMessage(mContext, localer.getString(L.ALERT_CONNECTION_ERROR_MESSAGE));
                            onActivitySwipeReset();
                        }
                    });
                }
            }
        };
    }

    protected LoaderManager.LoaderCallbacks<HashMap<String, QMSocialStatusObject>> getSocialLoaderCallbacks() {
        return new LoaderManager.LoaderCallbacks<HashMap<String, QMSocialStatusObject>>() {
            @Override
            public Loader<HashMap<String, QMSocialStatusObject>> onCreateLoader(int i, Bundle bundle) {
                // The loader reads the helper and the provider from the fields at the moment it is
                // created.
                return new QMSocialListLoader(getContext(), qmSocialListLoaderHelper, qmSocialListLoaderProvider);
            }

            @Override
            public void onLoadFinished(Loader<HashMap<String, QMSocialStatusObject>> loader, HashMap<String, QMSocialStatusObject> data) {
                // Loaded status data is handed to the helper, and onLoaderReset clears it again.
                qmSocialListLoaderHelper.updateAdapterData(data);
            }

            @Override
            public void onLoaderReset(Loader<HashMap<String, QMSocialStatusObject>> qmSocialListLoader) {
                qmSocialListLoaderHelper.resetAdapterData();
            }

        };
    }

    @Subscribe
    public void onListLoaderFinished(QMSocialLoaderGoAheadEvent event) {
        isSocialLoaderReady = true;
        startSocialLoader();
    }

    @Override
    protected void registerBusStops() {
        super.registerBusStops();
        // Registration is what lets the @Subscribe go-ahead handler receive events;
        // unregisterBusStops removes it in step.
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void unregisterBusStops() {
        super.unregisterBusStops();
        QMEventBus.getInstance().unregister(this);
    }


}
