/*
 * List fragment whose data comes from a single loader managed by the fragment's LoaderManager.
 * initData takes the loader helper, and initUI starts or reconnects the loader. On each load, the
 * loader's callable sends a loading message and then calls getLoaderContents. The first result
 * builds the adapter and later ones update it through the helper; onLoaderFinish is then called
 * and a complete message follows. A main-looper handler turns those two messages into showing and
 * hiding the host's progress bar.
 */
package com.dralatix.qmactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Adapter;

import com.dralatix.core.loader.ActiveRecordObjectLoader;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;

import java.util.concurrent.Callable;

/**
 * List fragment whose data a loader reads off the main thread with getLoaderContents(). The first
 * result makes the adapter (createListAdapter), later ones go to it through the loader helper;
 * each result then reaches onLoaderFinish.
 */
public abstract class QMListLoaderFragment2<ListViewType extends View, ListAdapter extends Adapter, AdapterData>
        extends QMBaseListFragment<ListViewType, ListAdapter> {

    /**
     * The fragment's only loader id; startContentLoader and refresh both find the loader by it.
     */
    private static final int LIST_DATA_LOADER_ID = 0;
    /**
     * Message codes for the progress handler; it ignores any other value.
     */
    private static final int LOADER_STATUS_LOADING = 231;
    private static final int LOADER_STATUS_COMPLETE = 247;

    protected ListAdapterLoaderHelper<ListAdapter, AdapterData> mLoaderHelper;
    /**
     * Created on first use and then shared by every set of callbacks.
     */
    private Handler mLoaderProgressHandler;

    @Override
    protected void initData() {
        super.initData();
        // This must be set before initUI starts the loader, since onCreateLoader and
        // onLoadFinished both use it.
        mLoaderHelper = getLoaderHelper();
    }

    @Override
    protected void initUI() {
        super.initUI();
        startContentLoader();
    }

    protected abstract ListAdapterLoaderHelper<ListAdapter, AdapterData> getLoaderHelper();

    /**
     * Reads the list's data; runs on the loader's thread.
     */
    public abstract AdapterData getLoaderContents();

    protected abstract ListAdapter createListAdapter(AdapterData data);

    protected abstract void onLoaderFinish(AdapterData data);

    /**
     * The observer that makes the loader reload on table changes; none by default.
     */
    protected ActiveRecordObjectLoader.LoaderContentObserver getLoaderContentObserver() {
        return null;
    }

    protected void onHandlerLoaderLoading() {
        setLoadingProgressBarVisible(true);
    }

    protected void onHandlerLoaderComplete() {
        setLoadingProgressBarVisible(false);
    }

    private void startContentLoader() {
        LoaderManager loaderManager = getLoaderManager();
        Loader<AdapterData> loader = loaderManager.getLoader(LIST_DATA_LOADER_ID);
        // A loader that exists but was reset is restarted with fresh callbacks. Otherwise
        // initLoader either reuses an existing loader, handing its last result to the new
        // callbacks, or creates a new one.
        if (loader != null && loader.isReset()) {
            loaderManager.restartLoader(LIST_DATA_LOADER_ID, null, getLoaderCallbacks());
        } else {
            loaderManager.initLoader(LIST_DATA_LOADER_ID, null, getLoaderCallbacks());
        }
    }

    /**
     * Loads the list's data again, keeping what is shown until the new data arrives. Safe to call
     * from any thread.
     */
    @Override
    public void refresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The posted work may run after the fragment was removed, so it is skipped when
                // the fragment is no longer added.
                if (isAdded()) {
                    Loader<AdapterData> loader = getLoaderManager().getLoader(LIST_DATA_LOADER_ID);
                    if (loader != null) {
                        // Per the Loader contract, a started loader loads again at once, while a
                        // stopped one keeps the change and loads when it is next started.
                        loader.onContentChanged();
                    }
                }
            }
        });
    }

    private Handler getLoaderProgressHandler() {
        if (mLoaderProgressHandler == null) {
            // Bound to the main looper, so messages sent from the loader's thread call the hooks
            // on the main thread.
            mLoaderProgressHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == LOADER_STATUS_LOADING) {
                        onHandlerLoaderLoading();
                    } else if (msg.what == LOADER_STATUS_COMPLETE) {
                        onHandlerLoaderComplete();
                    }
                }
            };
        }
        return mLoaderProgressHandler;
    }

    private LoaderManager.LoaderCallbacks<AdapterData> getLoaderCallbacks() {
        final Handler progressHandler = getLoaderProgressHandler();
        return new LoaderManager.LoaderCallbacks<AdapterData>() {
            @Override
            public Loader<AdapterData> onCreateLoader(int id, Bundle args) {
                ActiveRecordObjectLoader<AdapterData> loader = new ActiveRecordObjectLoader<>(mContext,
                        new Callable<AdapterData>() {
                            @Override
                            public AdapterData call() {
                                // Sent on every load, reloads included, before the data is read.
                                progressHandler.sendEmptyMessage(LOADER_STATUS_LOADING);
                                return getLoaderContents();
                            }
                        }, mLoaderHelper, getLoaderContentObserver());
                mLoaderHelper.setLoader(loader);
                return loader;
            }

            @Override
            public void onLoadFinished(Loader<AdapterData> loader, AdapterData data) {
                // The adapter is built once, from the first result; later results replace its data
                // through the helper.
                if (mLoaderHelper.getAdapter() == null) {
                    mLoaderHelper.setAdapter(createListAdapter(data));
                } else {
                    mLoaderHelper.updateAdapterData(data);
                }
                onLoaderFinish(data);
                // Sent after onLoaderFinish and handled on a later main-looper turn, so the
                // progress bar is hidden only after the subclass has handled the data.
                progressHandler.sendEmptyMessage(LOADER_STATUS_COMPLETE);
            }

            @Override
            public void onLoaderReset(Loader<AdapterData> loader) {
                // Called when the loader's data becomes unavailable; the helper resets the
                // adapter.
                mLoaderHelper.resetAdapter();
            }
        };
    }
}
