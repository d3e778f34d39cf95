package com.dralatix.conference.attendees;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.service.AttendeesNetworkHelper;
import com.dralatix.conference.attendees.view.PrivacySettingsViewFragmentHelper;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.WidgetDetailsFragment;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component named "Attendees": the event's attendees, and the logged-in attendee's privacy
 * settings (whether the others may see the profile), asked once after log-in.
 */
public class QMAttendeesComponent extends QMComponentBase {

    private AttendeeDAO mAttendeeDAO;
    private AttendeesNetworkHelper mNetworkHelper;
    private QMCallback<Boolean> mPrivacySettingsCallback;

    public QMAttendeesComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Attendees";
    }

    @Override
    public void setup(Context context) {
        mAttendeeDAO = new AttendeeDAO(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mNetworkHelper = new AttendeesNetworkHelper(getQMQuickEvent(), this);
        getInjector().inject(mNetworkHelper);
    }

    @Override
    public void refresh(QMCallback callback) {
        if (callback != null) {
            callback.done(true, null);
        }
    }

    public AttendeeDAO getQPAttendeeDAO() {
        return mAttendeeDAO;
    }

    /**
     * Opens the privacy settings unless the attendee has submitted them; returns whether it did.
     * The callback runs when the screen is left.
     */
    public boolean showPrivacySettings(Context context, QMCallback<Boolean> callback) {
        if (getQMQuickEvent().getQMUserManager().getUserHasSubmittedPrivacySettings()) {
            return false;
        }
        mPrivacySettingsCallback = callback;
        Intent intent = new Intent(context, WidgetDetailsFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        context.startActivity(intent);
        return true;
    }

    /**
     * Sends whether the attendee's profile is visible to others; once the server has it, the
     * settings count as submitted.
     */
    public void submitPrivacySettings(boolean visible, final QMCallback<Boolean> callback) {
        mNetworkHelper.submitPrivacySettings(visible, new QMCallback<Boolean>() {
            @Override
            public void done(Boolean submitted, Exception e) {
                if (submitted) {
                    getQMQuickEvent().getQMUserManager().setUserHasSubmittedPrivacySettings(true);
                }
                callback.done(submitted, e);
            }
        });
    }

    /**
     * Called by the privacy settings screen once answered or left (the first call counts); hands whether they were submitted to
     * the callback of showPrivacySettings.
     */
    public void onPrivacySettingsClosed() {
        QMCallback<Boolean> callback = mPrivacySettingsCallback;
        mPrivacySettingsCallback = null;
        if (callback != null) {
            callback.done(getQMQuickEvent().getQMUserManager().getUserHasSubmittedPrivacySettings(), null);
        }
    }

    /**
     * The privacy settings screen; a non-null context must be the hosting activity, whose extras
     * become the fragment's arguments.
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
    public PrivacySettingsViewFragmentHelper getDetailFragmentInterface() {
        return new PrivacySettingsViewFragmentHelper(this);
    }
}
