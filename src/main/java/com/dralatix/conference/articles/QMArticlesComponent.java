package com.dralatix.conference.articles;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component named "Articles" (configuration key articles). No code of the app calls into it, so it offers no views.
 */
public class QMArticlesComponent extends QMComponentBase {

    public QMArticlesComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Articles";
    }
}
