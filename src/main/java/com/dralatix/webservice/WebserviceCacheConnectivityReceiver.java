package com.dralatix.webservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.webservice.events.OnCacheWorkerCompleteEvent;
import com.squareup.otto.Subscribe;

/**
 * Starts one CacheWorker run each time connectivity returns, and no second run until that one
 * completes.
 */
public class WebserviceCacheConnectivityReceiver extends BroadcastReceiver{

    static Boolean IS_FIRST_CONNTECT = true;


    @Override
    public void onReceive(Context context, Intent intent) {
        
        // check for the network connectivity
        if (!isOnline(context)) {
            // Going offline leaves the flag as it is: a run still in progress re-arms it when it
            // completes, so the next connection then starts a run.
        } else {
            synchronized (IS_FIRST_CONNTECT){
                if(IS_FIRST_CONNTECT==true){
                    IS_FIRST_CONNTECT = false;
                    // Registers before starting so the completion event reaches
                    // onCacheWorkerComplete.
                    QMEventBus.getInstance().register(this);
                    CacheWorker cacheWorker = getCacheWorker(context);
                    cacheWorker.start();
                }
            }
        }
    }

    CacheWorker getCacheWorker(Context context) {

        // send cache
        CacheWorker cacheWorker = CacheWorker.getInstance(context);
        // Each new connection begins with the shortest backoff wait.
        cacheWorker.resetRetryState();
        return cacheWorker;
    }

    @Subscribe
    public void onCacheWorkerComplete(OnCacheWorkerCompleteEvent event)
    {
        synchronized (IS_FIRST_CONNTECT){
            // Re-arms the flag for the next connectivity change and stops listening until then.
            IS_FIRST_CONNTECT = true;
            QMEventBus.getInstance().unregister(this);
        }
    }

    /**
     * check network connection
     * 
     * @param context
     * @return
     */
    boolean isOnline(Context context) {
        
        return ActivityUtility.isOnline(context);
    }
}
