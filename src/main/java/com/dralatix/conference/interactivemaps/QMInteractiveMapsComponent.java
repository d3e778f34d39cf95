package com.dralatix.conference.interactivemaps;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component named "Interactive Maps" (configuration key interactive-maps). No code of the app calls
 * into it, so it offers no views.
 */
public class QMInteractiveMapsComponent extends QMComponentBase {

    public QMInteractiveMapsComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Interactive Maps";
    }
}
