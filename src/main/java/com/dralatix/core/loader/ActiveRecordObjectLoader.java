/*
 * Runs the Callable on a worker thread, caches the result in mData and hands a cached result out
 * on each start. The bus subscription is made only when an observer is given. It turns matching
 * table-change events into onContentChanged, which reloads at once if the loader is started and on
 * the next start otherwise. A result that is dropped by replacement, cancellation or reset goes to
 * the helper's releaseData when a helper is given, for example to close a cursor.
 */
package com.dralatix.core.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.core.tools.bus.QMEventBus;
import com.squareup.otto.Subscribe;

import java.util.concurrent.Callable;

/**
 * Loads a list's data off the main thread and keeps the last result. With a LoaderContentObserver
 * it loads again when a table change concerns it; data that a new result replaces is released
 * through the loader helper.
 */
public class ActiveRecordObjectLoader<T> extends AsyncTaskLoader<T> {

    /**
     * Decides whether a change of a table's rows changes the loaded data.
     */
    public interface LoaderContentObserver {
        boolean hasContentBeenUpdated(OnDBTableDataChangedEvent event);
    }

    private final Callable<T> mContents;
    private final ListAdapterLoaderHelper<?, T> mLoaderHelper;
    private final LoaderContentObserver mContentObserver;
    private T mData;
    private boolean mRegisteredForBus = false;

    public ActiveRecordObjectLoader(Context context, Callable<T> contents, ListAdapterLoaderHelper<?, T> loaderHelper,
                                    LoaderContentObserver contentObserver) {
        super(context);
        mContents = contents;
        mLoaderHelper = loaderHelper;
        mContentObserver = contentObserver;
    }

    @Override
    public T loadInBackground() {
        try {
            return mContents.call();
        } catch (Exception e) {
            // Checked exceptions from the Callable become unchecked, since loadInBackground
            // declares none.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void deliverResult(T data) {
        // A result that arrives after reset is released at once, because nothing will show it.
        if (isReset()) {
            release(data);
            return;
        }
        T oldData = mData;
        mData = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
        // The old result is released only after the new one is delivered, and not when the same
        // object is delivered again, as onStartLoading does.
        if (oldData != data) {
            release(oldData);
        }
    }

    @Override
    protected void onStartLoading() {
        // The flag keeps registration and unregistration paired across repeated starts.
        if (mContentObserver != null && !mRegisteredForBus) {
            QMEventBus.getInstance().register(this);
            mRegisteredForBus = true;
        }
        if (mData != null) {
            deliverResult(mData);
        }
        // takeContentChanged() returns and clears a change that was noted while the loader was
        // stopped.
        if (takeContentChanged() || mData == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(T data) {
        super.onCanceled(data);
        // A canceled result that is also the cached one is kept, since mData still points to it.
        if (data != mData) {
            release(data);
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (mRegisteredForBus) {
            QMEventBus.getInstance().unregister(this);
            mRegisteredForBus = false;
        }
        release(mData);
        mData = null;
    }

    @Subscribe
    public void onTableDataChanged(OnDBTableDataChangedEvent event) {
        if (mContentObserver.hasContentBeenUpdated(event)) {
            onContentChanged();
        }
    }

    private void release(T data) {
        if (data != null && mLoaderHelper != null) {
            mLoaderHelper.releaseData(data);
        }
    }
}
