package com.dralatix.application;

import android.app.Application;
import android.content.Context;

import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;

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
    }
}
