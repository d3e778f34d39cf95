package com.dralatix.conference.htmlpageview;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component named "HTML Page View" (configuration key html-page-view). No code of the app calls into it, so it offers no views.
 */
public class QMHTMLPageViewComponent extends QMComponentBase {

    public QMHTMLPageViewComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "HTML Page View";
    }
}
