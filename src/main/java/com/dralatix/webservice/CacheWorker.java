/*
 * Singleton that replays requests saved by the cache manager once the device is online. start runs
 * sendOutCache on an AsyncTask background thread. sendOutCache walks the stored requests in the
 * manager's order and sends each as REST or RPC. onCachedRequestSent then deletes a request and
 * resets the backoff after a success, or raises its attempt count and sleeps with exponential
 * backoff after a failure, broadcasting the outcome to the request's callback key either way. When
 * the task finishes, onCacheFinished clears the static set of sent ids and posts a completion
 * event on the bus.
 */
package com.dralatix.webservice;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.modules.TrustedDomainBaseModule;
import com.dralatix.core.dagger.modules.WebserviceCacheManagerBaseDaggerModule;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.CachedRequestBundle;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.webservice.events.OnCacheWorkerCompleteEvent;

import dagger.ObjectGraph;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;

public class CacheWorker {
    /**
     * Ids sent during the current run. A failed id stays here until onCacheFinished clears it, so
     * a request is sent at most once per run.
     */
    private static final Set<Long> mRequestLookup = Collections.synchronizedSet(new HashSet<Long>());

    /**
     * waitToRetry increments the backoff only while it is at most 3, so it tops out at 4, which
     * isReachRetryLimit treats as the limit.
     */
    private static final int MAX_TRY = 3;

    private static CacheWorker singleton;

    /**
     * Static, so domains gathered by any construction stay in the set and are passed to every
     * later object graph.
     */
    private static final Set<String> trustedDomainsSet = new HashSet<>();

    /**
     * Counts backoff sleeps since the last success or reset; it is reset by a success, by a
     * stopped loop and by the connectivity receiver.
     */
    private int mBackoffCount = 0;

    private Context mContext;

    @Inject
    WebserviceCacheManagerInterface mCacheManager;

    CacheWorker(Context context) {
        mContext = context;
        QMMultiEventManager multiEventManager = QMMultiEventManagerImpl.getInstance();
        QMQuickEvent quickEvent = multiEventManager.getCurrentQuickEvent();
        // Falls back to the container event; if both are null, the domain set is left as it is,
        // which is empty on the first construction.
        if(quickEvent==null){
            quickEvent = multiEventManager.getContainerQuickEvent();
        }

        if(quickEvent!=null){
            trustedDomainsSet.addAll(quickEvent.getTrustedDomains());
        }
        ArrayList modules = new ArrayList();
        modules.add(new TrustedDomainBaseModule(new ArrayList<>(trustedDomainsSet)));
        modules.add(new WebserviceCacheManagerBaseDaggerModule());
        // The graph injects mCacheManager, which must be set before sendOutCache runs.
        ObjectGraph objGraph = ObjectGraph.create(modules.toArray());
        objGraph.inject(this);
    }

    public static CacheWorker getInstance(Context context) {
        // Double-checked creation: only the context from the first call is kept, and contexts from
        // later calls are ignored.
        if (singleton == null) {
            synchronized (CacheWorker.class) {
                if (singleton == null) {
                    singleton = new CacheWorker(context);
                }
            }
        }
        return singleton;
    }

    /**
     * Starts the CacheWorker on a background AsyncTask.
     */
    public synchronized void start() {
        // A new task is created on each call, since an AsyncTask can be executed only once.
        CacheWorkerAsyncTask task = new CacheWorkerAsyncTask();
        task.execute();
    }

    /**
     * Goes through the list of cache requests one by one and attempts to run
     * them.
     */
    protected void sendOutCache() {

        ArrayList<CachedRequestBundle> cachedRequests = mCacheManager.getCachedRequests();

        for (CachedRequestBundle cachedRequest : cachedRequests) {

            // Check to see if we already have a record of this,
            // which will mean it has already been executed and still waiting
            // for a response back from the server.
            if (!mRequestLookup.contains(cachedRequest.getId())) {
                // Going offline, or reaching four backoffs (1, 2, 4 and 8 seconds plus jitter),
                // resets the counter and ends this run; unsent requests wait for the next start.
                if(isOnline(mContext) && !isReachRetryLimit()){
                    mRequestLookup.add(cachedRequest.getId());
                    if (cachedRequest.getIsREST())
                        sendCachedRESTRequest(cachedRequest);
                    else
                        sendCache(cachedRequest);

                }else{
                    resetRetryState();
                    break;
                }


            }
        }
    }

    /**
     * Runs on the main thread from onPostExecute, after every send in the run has returned.
     */
    void onCacheFinished() {
        mRequestLookup.clear();
        // complete event
        QMEventBus.getInstance().post(new OnCacheWorkerCompleteEvent());
    }

    /**
     * Sends out a cached REST request.
     */
    protected void sendCachedRESTRequest(CachedRequestBundle requestBundle) {
        Bundle bundle = new Bundle();
        // The id travels in this bundle, because onCachedRequestSent reads it from the bundle.
        bundle.putLong("ID", requestBundle.getId());

        boolean isSuccessful = false;
        QMContext qmContext = new QMContext(requestBundle.getAppId());

        try {
            // An unknown method name makes RESTMethod.valueOf throw; the broad catch below turns
            // that into a failed send.
            isSuccessful = mCacheManager.getCacheNetworkHelper().sendCachedRESTRequest(String.valueOf(requestBundle.getId()),
                    requestBundle.getCallbackKey(), requestBundle.getAppId(),
                    requestBundle.getUrl(), requestBundle.getComponentUrl(),
                    NetworkManagerInterface.RESTMethod.valueOf(requestBundle.getMethod()),
                    requestBundle.getCachedParams(), requestBundle.getHeaders(),
                    requestBundle.getParameters()
            );
        } catch (Exception e) {
            QL.with(qmContext, this)
                    .e("Network Error in performing webservice method call: "
                                    + requestBundle.getMethod(),
                            e);
        }

        onCachedRequestSent(requestBundle, bundle, isSuccessful);
    }

    /**
     * Sends out a cached JSON (RPC) request.
     */
    protected void sendCache(CachedRequestBundle requestBundle) {

        Bundle bundle = new Bundle();
        bundle.putLong("ID", requestBundle.getId());
        // RPC requests need non-empty params. This throws before any network call and is not
        // caught in this method.
        if (TextUtils.isEmpty(requestBundle.getCachedParams())) {
            throw new IllegalArgumentException("SendCache is called with no cache params.");
        }

        boolean isSuccessful = false;
        QMContext qmContext = new QMContext(requestBundle.getAppId());
        try {
            // Unparsable params raise JSONException, which counts as a failed send and uses up an
            // attempt.
            JSONArray cacheParamsArray = new JSONArray(requestBundle.getCachedParams());

            isSuccessful = mCacheManager.getCacheNetworkHelper().sendCacheSynchronous(
                    requestBundle.getAppId(),
                    requestBundle.getUrl(),
                    requestBundle.getMethod(),
                    requestBundle.getMethodType(),
                    cacheParamsArray,
                    requestBundle.getHeaders());

        } catch (JSONException e) {
            QL.with(qmContext, this).e("JSON Error in performing webservice method call: " + requestBundle.getMethod(), e);
        } catch (NetworkManagerException e) {
            QL.with(qmContext, this).e("Network Error in performing webservice method call: " + requestBundle.getMethod(), e);

        }

        onCachedRequestSent(requestBundle, bundle, isSuccessful);
    }

    protected void onCachedRequestSent(CachedRequestBundle requestBundle, Bundle bundle, boolean isSuccessful) {

        if (isSuccessful) {
            // Successful
            if (bundle.containsKey("ID")) {

                // Remove it from our local database.
                mCacheManager.deleteCache(bundle.getLong("ID"));

                // Removing the id on success only; failed ids stay in the set so the loop skips
                // them for the rest of the run.
                if (mRequestLookup.contains(bundle.getLong("ID"))) {
                    mRequestLookup.remove(bundle.getLong("ID"));
                }

                if (!TextUtils.isEmpty(requestBundle.getCallbackKey())) {
                    Intent intent = new Intent(requestBundle.getCallbackKey());

                    Bundle bundleForIntent = requestBundle.toBundle();
                    bundleForIntent.putString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_RETRY_STATUS,
                            WebServiceCacheManagerImpl.WEBSERVICE_CACHE_SEND_STATUS.successful.name());
                    intent.putExtras(bundleForIntent);

                    mContext.sendBroadcast(intent);
                }

                // Reset the retry count since we had a successful request.
                resetRetryState();
            }
        } else {
            // Fail
            if (bundle.containsKey("ID")) {
                // Returns true and deletes the row once the stored count has reached 3. For
                // example, a row starting at 0 gets three retries, and the fourth failure reports
                // fail_no_more_chances.
                boolean exhaustedAllAttempts = mCacheManager.increaseAttemptCount(bundle.getLong("ID"));
                WebServiceCacheManagerImpl.WEBSERVICE_CACHE_SEND_STATUS status;
                if (exhaustedAllAttempts) {
                    status = WebServiceCacheManagerImpl.WEBSERVICE_CACHE_SEND_STATUS.fail_no_more_chances;
                } else {
                    status = WebServiceCacheManagerImpl.WEBSERVICE_CACHE_SEND_STATUS.fail_but_will_retry_again;
                }

                if (!TextUtils.isEmpty(requestBundle.getCallbackKey())) {

                    Intent intent = new Intent(requestBundle.getCallbackKey());
                    Bundle bundleForIntent = requestBundle.toBundle();
                    bundleForIntent.putString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_RETRY_STATUS, status.name());
                    intent.putExtras(bundleForIntent);
                    mContext.sendBroadcast(intent);
                }
                // Wait a while before doing the next one.
                QMContext qmContext = new QMContext(requestBundle.getAppId());
                // Sleeps on the calling thread, the AsyncTask worker, which holds up the next
                // request in the loop.
                waitToRetry(qmContext);
            }
        }

    }

    boolean isOnline(Context context) {
        return ActivityUtility.isOnline(context);
    }

    void setCacheManager(WebServiceCacheManagerImpl cacheManager){
        this.mCacheManager = cacheManager;
    }

    Set<Long> getRequestLookup() {
        return mRequestLookup;
    }

    class CacheWorkerAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            sendOutCache();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            onCacheFinished();
        }
    }

    private boolean isReachRetryLimit(){
        return mBackoffCount > MAX_TRY;
    }

    protected void resetRetryState(){
        mBackoffCount = 0;
    }

    private void waitToRetry(QMContext qmContext) {
        // Wait 2^mBackoffCount seconds plus up to a second of jitter, while under MAX_TRY backoffs
        try {
            if(mBackoffCount<=MAX_TRY) {
                // With count 0 this sleeps 1000 ms plus 0 to 999 ms; with count 3 it sleeps 8000
                // ms plus the jitter; with count 4 it does not sleep.
                Thread.sleep((long) (1000 * Math.pow(2, mBackoffCount)) + new SecureRandom().nextInt(1000));
                mBackoffCount ++;
            }
        } catch (InterruptedException e) {
            QL.with(qmContext, this).e("InterruptedException during waiting period.", e);
        }

    }

}
