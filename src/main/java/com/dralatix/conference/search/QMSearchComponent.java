package com.dralatix.conference.search;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component named "Search" (configuration key search). No code of the app calls into it, so it offers no views.
 */
public class QMSearchComponent extends QMComponentBase {

    public QMSearchComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Search";
    }
}
