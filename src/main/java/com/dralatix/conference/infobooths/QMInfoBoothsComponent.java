package com.dralatix.conference.infobooths;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component named "Info Booths" (configuration key info-booths). No code of the app calls into it, so it offers no views.
 */
public class QMInfoBoothsComponent extends QMComponentBase {

    public QMInfoBoothsComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Info Booths";
    }
}
