package com.dralatix.conference.exhibitorfiles;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component named "Exhibitor Files": the exhibitors component makes it when its field exhibitorFiles
 * is "true". No code opens it, so it offers no views.
 */
public class QMExhibitorFilesComponent extends QMComponentBase {

    public QMExhibitorFilesComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Exhibitor Files";
    }
}
