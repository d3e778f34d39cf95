package com.dralatix.conference.leadgeneration;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component named "Lead Generation" (configuration key lead-generation). No code of the app calls into it, so it offers no views.
 */
public class QMLeadGenerationComponent extends QMComponentBase {

    public QMLeadGenerationComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Lead Generation";
    }
}
