package com.dralatix.conference.liveinsights.model;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * The live polling set up for one session, a row of the LiveInsights table.
 */
public class QMLiveInsight extends QMObject {

    public QMLiveInsight(QMContext qmContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(qmContext, dbManager, cursor);
    }

    @Override
    public String getTableName() {
        return "LiveInsights";
    }

    @Override
    public String getPrimaryKey() {
        return "liveInsightId";
    }

    /**
     * True when the session's poll is open to the audience.
     */
    public boolean isPollEnabled() {
        return getInt("pollEnabled") == 1;
    }
}
