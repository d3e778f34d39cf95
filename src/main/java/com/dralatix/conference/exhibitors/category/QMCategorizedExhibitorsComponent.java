package com.dralatix.conference.exhibitors.category;

import android.content.Context;

import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * The exhibitors component that the configuration key "exhibitors" makes. It keeps the component
 * name "Exhibitors", so the code that looks the exhibitors up by name finds it.
 */
public class QMCategorizedExhibitorsComponent extends QMExhibitorsComponent {

    public QMCategorizedExhibitorsComponent(Context ctx, QMQuickEvent qmQuickEvent, Injector injector) {
        super(ctx, qmQuickEvent, injector);
    }
}
