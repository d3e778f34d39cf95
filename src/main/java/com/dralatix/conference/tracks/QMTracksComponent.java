package com.dralatix.conference.tracks;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component named "Tracks" (configuration key tracks). Sessions are grouped into tracks in the
 * Tracks and EventTrackLinks tables; the sessions list shows one track when given its id. No code
 * opens the component itself, so it offers no views.
 */
public class QMTracksComponent extends QMComponentBase {

    public QMTracksComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Tracks";
    }
}
