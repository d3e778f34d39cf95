package com.dralatix.conference.sponsors;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component named "Sponsors" (configuration key sponsors). No code of the app calls into it, so it offers no views.
 */
public class QMSponsorsComponent extends QMComponentBase {

    public QMSponsorsComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Sponsors";
    }
}
