package com.dralatix.core.loader.helper;

import android.support.v4.content.Loader;

/**
 * Keeps a list's adapter across loads: the first load's data makes the adapter, later data is
 * handed to it, and data that is replaced is released.
 */
public abstract class ListAdapterLoaderHelper<A, D> implements BaseLoaderHelper {

    protected A mAdapter;
    protected Loader<D> mLoader;

    public A getAdapter() {
        return mAdapter;
    }

    public void setAdapter(A adapter) {
        mAdapter = adapter;
    }

    public Loader<D> getLoader() {
        return mLoader;
    }

    public void setLoader(Loader<D> loader) {
        mLoader = loader;
    }

    /**
     * Drops the adapter's data when the loader is reset.
     */
    public abstract void resetAdapter();

    /**
     * Shows newly loaded data in the adapter.
     */
    public abstract void updateAdapterData(D data);

    /**
     * Frees data that the loader no longer delivers.
     */
    public abstract void releaseData(D data);
}
