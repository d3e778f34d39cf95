package com.dralatix.conference.pushmessaging;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component named "Push Messaging" (configuration key push-messaging). No code of the app calls into it, so it offers no views.
 */
public class QMPushMessagingComponent extends QMComponentBase {

    public QMPushMessagingComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Push Messaging";
    }
}
