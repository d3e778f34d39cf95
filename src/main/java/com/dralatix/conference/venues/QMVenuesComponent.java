/*
 * Holds one VenueDAO over the component's database manager, made when setup runs, for other
 * components to read venue titles through.
 */
package com.dralatix.conference.venues;

import android.content.Context;

import com.dralatix.conference.venues.dao.VenueDAO;
import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component named "Venues" (configuration key venues): the venues that sessions take place in,
 * read through its VenueDAO.
 */
public class QMVenuesComponent extends QMComponentBase {

    private VenueDAO mVenueDAO;

    public QMVenuesComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Venues";
    }

    @Override
    public void setup(Context context) {
        // Until setup runs, getVenueDAO returns null; each call to setup replaces the DAO with a
        // new one.
        mVenueDAO = new VenueDAO(getQMQuickEvent().getQMContext(), getDatabaseManager());
    }

    public VenueDAO getVenueDAO() {
        return mVenueDAO;
    }
}
