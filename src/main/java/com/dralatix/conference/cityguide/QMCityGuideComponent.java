package com.dralatix.conference.cityguide;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component named "City Guide" (configuration key city-guide). No code of the app calls into it, so it offers no views.
 */
public class QMCityGuideComponent extends QMComponentBase {

    public QMCityGuideComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "City Guide";
    }
}
