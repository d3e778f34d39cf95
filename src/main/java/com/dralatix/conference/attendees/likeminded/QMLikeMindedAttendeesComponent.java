package com.dralatix.conference.attendees.likeminded;

import android.content.Context;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * The attendees component that the configuration key "attendees" makes; it is the event's
 * "Attendees" component.
 */
public class QMLikeMindedAttendeesComponent extends QMAttendeesComponent {

    public QMLikeMindedAttendeesComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }
}
