package com.dralatix.conference.facebook;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component named "Facebook" (configuration key facebook). No code of the app calls into it, so it offers no views.
 */
public class QMFacebookComponent extends QMComponentBase {

    public QMFacebookComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Facebook";
    }
}
