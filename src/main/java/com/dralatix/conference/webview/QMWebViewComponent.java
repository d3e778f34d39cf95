package com.dralatix.conference.webview;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component named "Web View" (configuration key webview). QMComponentMapping resolves every
 * display name starting with "weblink" through this name; the component offers no views.
 */
public class QMWebViewComponent extends QMComponentBase {

    public QMWebViewComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Web View";
    }
}
