package com.dralatix.conference.videos;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component named "Videos" (configuration key videos). No code of the app calls into it, so it offers no views.
 */
public class QMVideosComponent extends QMComponentBase {

    public QMVideosComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Videos";
    }
}
