/*
 * Reads and writes the last-update times in LastServerUpdates and matches a row by the three keys,
 * with null treated as the empty string. As a result, a setLastServerUpdate followed by a
 * getLastServerUpdate with the same keys reaches the same row.
 */
package com.dralatix.core.data.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;

/**
 * Keeps, per object id, update type and locale (each may be null), the server time of the last
 * update received, in the table LastServerUpdates of the conference database. 0 when none.
 */
public class LastServerUpdateDAO {

    public enum LASTSERVERUPDATE_TYPE {
        dbUpdate,
        project
    }

    private static final String TABLE = "LastServerUpdates";

    private static final String DB_NAME = "ConferenceDB";

    private final QMContext qmContext;

    private final QMDatabaseManager dbManager;

    public LastServerUpdateDAO(QMContext qmContext, QMDatabaseManager dbManager) {
        this.qmContext = qmContext;
        this.dbManager = dbManager;
    }

    /**
     * Example: a row stored with objectId null, type "dbUpdate" and locale "en" is found by (null,
     * "dbUpdate", "en") and also by ("", "dbUpdate", "en"), because both sides pass through IFNULL
     * and args; with no matching row the result is 0.
     */
    public long getLastServerUpdate(String objectId, String type, String locale) {
        Cursor cursor = getDatabase().rawQuery("SELECT lastUpdate FROM " + TABLE
                + " WHERE IFNULL(objectId, '') = ? AND IFNULL(type, '') = ? AND IFNULL(locale, '') = ?", args(objectId, type, locale));
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public void setLastServerUpdate(String objectId, String type, String locale, long lastUpdate) {
        SQLiteDatabase db = getDatabase();
        ContentValues values = new ContentValues();
        values.put("lastUpdate", lastUpdate);
        // The update runs first and the insert only when no row matched, so each key triple keeps
        // a single row; inserted keys stay null where null was given, and the IFNULL lookups still
        // match them.
        int updated = db.update(TABLE, values, "IFNULL(objectId, '') = ? AND IFNULL(type, '') = ? AND IFNULL(locale, '') = ?",
                args(objectId, type, locale));
        if (updated == 0) {
            values.put("objectId", objectId);
            values.put("type", type);
            values.put("locale", locale);
            db.insert(TABLE, null, values);
        }
    }

    private static String[] args(String objectId, String type, String locale) {
        return new String[]{objectId != null ? objectId : "", type != null ? type : "", locale != null ? locale : ""};
    }

    private SQLiteDatabase getDatabase() {
        return dbManager.getDatabase(qmContext, DB_NAME);
    }
}
