package com.dralatix.conference.gallerylikes.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;

import java.util.HashMap;

public class QMSocialListLoader extends AsyncTaskLoader<HashMap<String, QMSocialStatusObject>> {

    //Local Loader Data
    private HashMap<String, QMSocialStatusObject> mObject;
    private QMSocialListLoaderHelper mLoaderHelper;
    private QMSocialListLoaderProvider mProvider;

    public QMSocialListLoader(Context context, QMSocialListLoaderHelper loaderHelper, QMSocialListLoaderProvider socialListLoaderProvider ) {
        super(context);  //Required
        mLoaderHelper = loaderHelper;
        mProvider = socialListLoaderProvider;
    }

    @Override
    public HashMap<String, QMSocialStatusObject> loadInBackground() {

        // Passes null resource ids to the blocking fetch on the loader's background thread. Yields
        // null when there is no provider or social component.
        return mProvider != null && mProvider.getSocialComponent() != null ? mProvider.getSocialComponent().getSocialStatusForObjectSynchronously(mProvider.getTargetComponentName(), null) : null;

    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();

        // If it's force loading, we need to run the task, if not we might be able to send a pre-fetched list
        if (takeContentChanged())
            forceLoad();
        else if (mObject != null) {

            // The size comes from the provider's map, not from mObject, so the cached result is
            // redelivered only while the provider still holds statuses.
            int size = mLoaderHelper.getSize();

            //Check to see if there are any cached social status objects before deciding whether to really run load
            if (size > 0) {
                deliverResult(mObject);
            } else {
                forceLoad();
            }
        } else {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(HashMap<String, QMSocialStatusObject> data) {

        //Set the new data
        mObject = data;

        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStopLoading() {

        //If loading bail out!
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();

        //Ensure the loader is stopped
        onStopLoading();
    }

}
