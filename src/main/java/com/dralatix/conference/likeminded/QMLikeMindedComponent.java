package com.dralatix.conference.likeminded;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component named "Like-Minded" (configuration key like-minded). No code of the app calls into it, so it offers no views.
 */
public class QMLikeMindedComponent extends QMComponentBase {

    public QMLikeMindedComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Like-Minded";
    }
}
