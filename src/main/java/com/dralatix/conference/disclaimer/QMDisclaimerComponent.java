/*
 * Provides the disclaimer as a configurable component of a quick event: it fetches disclaimer data
 * from the server, reads the stored disclaimer, builds the detail screen and records whether the
 * user has seen it. Setup runs in two steps: setup injects dependencies, then onPostSetup creates
 * the network helper and the DAO, so refresh and getActiveDisclaimer need onPostSetup to have run
 * first. Detail intents carry the component id, disclaimer title and event app id to
 * DisclaimerDetailsFragmentActivity, and getDetailFragment hands the hosting activity's extras to
 * the fragment. It offers no main view or search view.
 */
package com.dralatix.conference.disclaimer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.disclaimer.dao.DisclaimerDAO;
import com.dralatix.conference.disclaimer.dao.DisclaimerDAOImpl;
import com.dralatix.conference.disclaimer.model.QMDisclaimer;
import com.dralatix.conference.disclaimer.service.DisclaimerNetworkHelper;
import com.dralatix.conference.disclaimer.service.DisclaimerNetworkHelperImpl;
import com.dralatix.conference.disclaimer.view.details.DisclaimerDetailsFragment;
import com.dralatix.conference.disclaimer.view.details.DisclaimerDetailsFragmentActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import javax.inject.Inject;

public class QMDisclaimerComponent extends QMComponentBase {

    /**
     * Kept in the event's shared preferences and not keyed by attendee, unlike the per-user flags
     * in QMUserManagerCore.
     */
    private static final String SP_HAS_SEEN_DISCLAIMER = "hasSeenDisclaimer";

    private DisclaimerNetworkHelper mNetworkHelper;
    private DisclaimerDAO mDisclaimerDAO;

    @Inject
    QMMultiEventManager mMultiEventManager;

    public QMDisclaimerComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Disclaimer";
    }

    @Override
    public void setup(Context context) {
        // Fills mMultiEventManager; onPostSetup relies on this having run.
        getInjector().inject(this);
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        // The helper gets this component plus the event's last-update DAO and type;
        // getLastServerUpdateType is protected so a subclass can supply a different type.
        mNetworkHelper = new DisclaimerNetworkHelperImpl(getQMQuickEvent(), this, getQMQuickEvent().getLastServerUpdateDAO(), getLastServerUpdateType());
        getInjector().inject(mNetworkHelper);
        mDisclaimerDAO = new DisclaimerDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    protected String getLastServerUpdateType() {
        return getComponentName();
    }

    @Override
    public void tearDown() {

    }

    @Override
    public void refresh() {
        // Passes no callback, so no caller is notified when the fetch ends.
        mNetworkHelper.getDisclaimer(null);
    }

    @Override
    public void refresh(QMCallback callback) {
        mNetworkHelper.getDisclaimer(callback);
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        // qmObject is ignored; the disclaimer is reloaded on each call, and its title is read
        // before invalidate is called on it.
        QMDisclaimer disclaimer = getActiveDisclaimer();
        Intent intent = new Intent(context, DisclaimerDetailsFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("activity_title", disclaimer.getTitle());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        disclaimer.invalidate();
        return intent;
    }

    public Intent getContainerDetailIntent(Context context, QMObject qmObject) {
        QMDisclaimer disclaimer = getActiveDisclaimer();
        Intent intent = new Intent(context, DisclaimerDetailsFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("activity_title", disclaimer.getTitle());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        // The only difference from getDetailIntent is this extra set to true.
        intent.putExtra("containerDisclaimer", true);
        disclaimer.invalidate();
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        QMFragment fragment = new DisclaimerDetailsFragment();
        if (context != null) {
            // A non-null context must be an Activity or the cast throws ClassCastException; with a
            // null context the fragment gets no arguments.
            fragment.setArguments(((Activity) context).getIntent().getExtras());
        }
        return fragment;
    }


    @Override
    public Intent getMainViewIntent(Context context) {
        // The component has no main screen, so callers get null here and from getMainFragment.
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle intentBundle) {
        return null;
    }


    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }


    public QMDisclaimer getActiveDisclaimer() {
        // Loads the stored listing data and builds one disclaimer from it through the DAO.
        return mDisclaimerDAO.init(mDisclaimerDAO.getListingData());
    }

    public boolean getUserHasSeenDisclaimer() {
        return getQMQuickEvent().getEventSharedPreferences().getBooleanValue(SP_HAS_SEEN_DISCLAIMER);
    }

    public void setUserHasSeenDisclaimer(boolean hasSeen) {
        getQMQuickEvent().getEventSharedPreferences().setBooleanValue(SP_HAS_SEEN_DISCLAIMER, hasSeen);
    }

    public DisclaimerDAO getDisclaimerDAO() {
        return mDisclaimerDAO;
    }

    public void setDisclaimerDAO(DisclaimerDAO disclaimerDAO) {
        // onPostSetup creates a new DAO, so a DAO set before it runs is replaced.
        this.mDisclaimerDAO = disclaimerDAO;
    }

}
