package com.dralatix.conference.community;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component named "Community" (configuration key community). No code of the app calls into it, so it offers no views.
 */
public class QMCommunityComponent extends QMComponentBase {

    public QMCommunityComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Community";
    }
}
