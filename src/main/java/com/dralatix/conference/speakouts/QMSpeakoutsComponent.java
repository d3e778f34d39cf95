package com.dralatix.conference.speakouts;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component named "Speakouts" (configuration key speakouts). No code of the app calls into it, so it offers no views.
 */
public class QMSpeakoutsComponent extends QMComponentBase {

    public QMSpeakoutsComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Speakouts";
    }
}
