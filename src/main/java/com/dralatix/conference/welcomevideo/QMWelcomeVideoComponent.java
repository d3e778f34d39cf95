package com.dralatix.conference.welcomevideo;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component named "Welcome Video" (configuration key welcome-video). No code of the app calls into it, so it offers no views.
 */
public class QMWelcomeVideoComponent extends QMComponentBase {

    public QMWelcomeVideoComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Welcome Video";
    }
}
