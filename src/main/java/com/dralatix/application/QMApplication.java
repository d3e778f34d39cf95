package com.dralatix.application;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.webservice.WebserviceCacheConnectivityReceiver;

/**
 * The app's Application: keeps the static context that the rest of the code reads, and loads the
 * event from its configuration.
 */
public class QMApplication extends Application {

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        QMMultiEventManagerImpl.getInstance().loadEvent(this);
        // Apps that target Android 7 or later get CONNECTIVITY_ACTION only through a receiver
        // registered at run time.
        registerReceiver(new WebserviceCacheConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
