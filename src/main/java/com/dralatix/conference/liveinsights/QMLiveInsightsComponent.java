package com.dralatix.conference.liveinsights;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.conference.liveinsights.model.QMLiveInsight;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component named "Live Insights" (configuration key live-polling): the live polls of sessions, in
 * the LiveInsights table.
 */
public class QMLiveInsightsComponent extends QMComponentBase {

    public QMLiveInsightsComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Live Insights";
    }

    @Override
    public void setup(Context context) {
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

    /**
     * The session's live poll, or null when it has none.
     */
    public QMLiveInsight getLiveInsight(String eventId) {
        Cursor cursor = new QMDatabaseQuery(getDatabaseManager().getDatabase(getQMQuickEvent().getQMContext(), "ConferenceDB"))
                .setFrom("LiveInsights")
                .setWhereClause("eventId", eventId)
                .setWhereClause("qmActive", "1")
                .execute();
        try {
            return cursor.moveToFirst() ? new QMLiveInsight(getQMQuickEvent().getQMContext(), getDatabaseManager(), cursor) : null;
        } finally {
            cursor.close();
        }
    }
}
