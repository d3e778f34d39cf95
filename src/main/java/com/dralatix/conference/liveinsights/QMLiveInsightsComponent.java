/*
 * Gives a session's live poll record from the LiveInsights table of the event's ConferenceDB
 * database. getLiveInsight queries the active row for a session and builds a QMLiveInsight from
 * the cursor while it is still open.
 */
package com.dralatix.conference.liveinsights;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.liveinsights.model.QMLiveInsight;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMDatabaseQuery;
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

    /**
     * The session's live poll, or null when it has none.
     */
    public QMLiveInsight getLiveInsight(String eventId) {
        // Only rows with the given eventId and qmActive "1" match. If several match, the first row
        // the cursor returns is used.
        Cursor cursor = new QMDatabaseQuery(getDatabaseManager().getDatabase(getQMQuickEvent().getQMContext(), "ConferenceDB"))
                .setFrom("LiveInsights")
                .setWhereClause("eventId", eventId)
                .setWhereClause("qmActive", "1")
                .execute();
        // The QMLiveInsight is built from the cursor's current row before the cursor closes. The
        // finally closes the cursor on a null result, on a built record and when the constructor
        // throws.
        try {
            return cursor.moveToFirst() ? new QMLiveInsight(getQMQuickEvent().getQMContext(), getDatabaseManager(), cursor) : null;
        } finally {
            cursor.close();
        }
    }
}
