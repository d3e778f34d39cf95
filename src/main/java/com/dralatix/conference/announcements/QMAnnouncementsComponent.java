package com.dralatix.conference.announcements;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component named "Announcements" (configuration key announcements). No code of the app calls into it, so it offers no views.
 */
public class QMAnnouncementsComponent extends QMComponentBase {

    public QMAnnouncementsComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Announcements";
    }
}
