package com.dralatix.conference.contactexchange;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component named "Contact Exchange" (configuration key contact-exchange). No code of the app calls into it, so it offers no views.
 */
public class QMContactExchangeComponent extends QMComponentBase {

    public QMContactExchangeComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Contact Exchange";
    }
}
