package com.dralatix.conference.messaging;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component named "Messaging" (configuration key messaging). No code of the app calls into it, so it offers no views.
 */
public class QMMessagingComponent extends QMComponentBase {

    public QMMessagingComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Messaging";
    }
}
