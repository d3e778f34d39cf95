package com.dralatix.conference.whatsonnow;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component named "Whats On Now" (configuration key whats-on-now). While it is present, session
 * rows mark the sessions that are on now. No code opens the component itself, so it offers no views.
 */
public class QMWhatsOnNowComponent extends QMComponentBase {

    public QMWhatsOnNowComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Whats On Now";
    }
}
