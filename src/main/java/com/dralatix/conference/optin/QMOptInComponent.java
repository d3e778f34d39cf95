/*
 * Ties the opt-in pieces to the app's component framework. setup builds the statement DAO and the
 * network helper, and it must run before the opt-in calls because both fields are null until then.
 * The detail screen's helper reads statements through the DAO and sends answers through
 * submitOptIn. submitOptIn records a successful answer on the user manager before passing the
 * result on. The detail intent and fragment hand the hosting activity's extras to a plain
 * WidgetDetailsFragment.
 */
package com.dralatix.conference.optin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dralatix.conference.optin.dao.OptInStatementDAO;
import com.dralatix.conference.optin.service.OptInNetworkHelper;
import com.dralatix.conference.optin.service.QPRESTResponseWrapper;
import com.dralatix.conference.optin.view.OptInDetailsViewFragmentHelper;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.WidgetDetailsFragment;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component named "Opt-In": after log-in the attendee is shown the event's opt-in statement once
 * and answers it. It offers only that detail screen.
 */
public class QMOptInComponent extends QMComponentBase {

    /**
     * Built in setup. The detail screen helper reads it to show the statement and to cache one
     * that came from the server.
     */
    private OptInStatementDAO mOptInStatementDAO;
    private OptInNetworkHelper mNetworkHelper;

    public QMOptInComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Opt-In";
    }

    @Override
    public void setup(Context context) {
        mOptInStatementDAO = new OptInStatementDAO(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mNetworkHelper = new OptInNetworkHelper(getQMQuickEvent(), this);
        // Fills the helper's injected networkManager field, which both of its REST calls go
        // through.
        getInjector().inject(mNetworkHelper);
    }

    @Override
    public void refresh(QMCallback callback) {
        // There is nothing to fetch ahead of time, so the callback, when given, is told of success
        // at once.
        if (callback != null) {
            callback.done(true, null);
        }
    }

    /**
     * Asks the server for the logged-in attendee's opt-in statement and answer.
     */
    public void showOptInDetailsAfterLogin(QMCallback<QPRESTResponseWrapper> callback) {
        mNetworkHelper.getOptInStatus(callback);
    }

    /**
     * Sends the attendee's answer; once the server has it, the user counts as having submitted.
     */
    public void submitOptIn(String optInStatementId, boolean optIn, final QMCallback<Boolean> callback) {
        mNetworkHelper.submitOptIn(optInStatementId, optIn, new QMCallback<Boolean>() {
            @Override
            public void done(Boolean submitted, Exception e) {
                // The user manager's flag is set before the caller hears the result, so whatever
                // the caller does next already sees the user as having answered.
                if (submitted) {
                    getQMQuickEvent().getQMUserManager().setUserHasSubmittedOptIn(true);
                }
                callback.done(submitted, e);
            }
        });
    }

    public OptInStatementDAO getOptInStatementDAO() {
        return mOptInStatementDAO;
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        Intent intent = new Intent(context, WidgetDetailsFragmentActivity.class);
        // The object is ignored: the screen shows the single active statement, not a chosen row.
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    /**
     * A non-null context must be the hosting activity; its extras become the fragment's arguments.
     */
    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        QMFragment fragment = new WidgetDetailsFragment();
        if (context != null) {
            fragment.setArguments(((Activity) context).getIntent().getExtras());
        }
        return fragment;
    }

    @Override
    public OptInDetailsViewFragmentHelper getDetailFragmentInterface() {
        // Builds a fresh helper on each call, bound to this component for its DAO, its localer and
        // submitOptIn.
        return new OptInDetailsViewFragmentHelper(this);
    }
}
