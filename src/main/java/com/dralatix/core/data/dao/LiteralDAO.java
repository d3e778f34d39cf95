package com.dralatix.core.data.dao;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;

/**
 * Reads the event's literals, the key-value settings that the server sends with the data (table
 * Literals of the conference database), e.g. a kill switch that turns a feature off.
 */
public class LiteralDAO {

    private final QMContext qmContext;

    private final QMDatabaseManager dbManager;

    public LiteralDAO(QMContext qmContext, QMDatabaseManager dbManager) {
        this.qmContext = qmContext;
        this.dbManager = dbManager;
    }

    /**
     * The literal's value, or null when the event has none under this key.
     */
    public String getLiteralStringByKey(String key) {
        Cursor cursor = dbManager.getDatabase(qmContext, "ConferenceDB")
                .rawQuery("SELECT value FROM Literals WHERE key = ?", new String[]{key});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
