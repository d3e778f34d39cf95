package com.dralatix.conference.analytics;

import com.dralatix.application.QMApplication;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

import java.util.UUID;

/**
 * An event's usage reports, tagged with the device id that this install keeps for the event.
 */
public class QMAnalyticsHelper {

    private static final String SP_UDID = "analyticsUDID";

    private final QMContext mQMContext;
    private String mUDID;

    public QMAnalyticsHelper(QMContext qmContext) {
        mQMContext = qmContext;
    }

    /**
     * Made once per install and event, then kept in the event's preferences.
     */
    public synchronized String getUDID() {
        if (mUDID == null) {
            QMSharedPreferenceManager preferences = new QMSPManagerImpl(QMApplication.context);
            mUDID = preferences.getStringSharedPreferences(mQMContext, SP_UDID, null);
            if (mUDID == null) {
                mUDID = UUID.randomUUID().toString();
                preferences.putStringSharedPreferences(mQMContext, SP_UDID, mUDID);
            }
        }
        return mUDID;
    }

    /**
     * Reports one use: what was done (a view or action name) and on what.
     */
    public void reportAnalyticsByDescription(String description, String value) {
        QL.with(mQMContext, this).d("analytics " + getUDID() + " " + description + " " + value);
    }
}
