package com.dralatix.conference.settings;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component named "Settings" (configuration key settings). No code of the app calls into it, so it offers no views.
 */
public class QMSettingsComponent extends QMComponentBase {

    public QMSettingsComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Settings";
    }
}
