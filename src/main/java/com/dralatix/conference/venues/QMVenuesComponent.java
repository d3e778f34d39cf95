package com.dralatix.conference.venues;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.venues.dao.VenueDAO;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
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
        mVenueDAO = new VenueDAO(getQMQuickEvent().getQMContext(), getDatabaseManager());
    }

    @Override
    public void tearDown() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle extras) {
        return null;
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    public VenueDAO getVenueDAO() {
        return mVenueDAO;
    }
}
