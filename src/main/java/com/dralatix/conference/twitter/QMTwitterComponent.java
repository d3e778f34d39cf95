package com.dralatix.conference.twitter;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component named "Twitter" (configuration key twitter). No code of the app calls into it, so it offers no views.
 */
public class QMTwitterComponent extends QMComponentBase {

    public QMTwitterComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Twitter";
    }
}
