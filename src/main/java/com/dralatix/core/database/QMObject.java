/*
 * Wraps one table row in a ContentValues cache. The cursor constructors copy the row and take its
 * ids. The id constructors leave the cache null, so the first getter loads the row by server id,
 * or by _id when no server id is known. Every getter goes through values(), which is why
 * invalidate() makes the next read query again.
 */
package com.dralatix.core.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.dralatix.core.QMContext;

/**
 * One row of an event database. Built from a cursor row it holds that row; built from an id it
 * loads the row when first read. invalidate() drops the held values, so the next read loads the
 * row again.
 */
public abstract class QMObject {

    protected static final String DB_NAME = "ConferenceDB";

    private final QMContext qmContext;
    private final QMDatabaseManager dbManager;
    /**
     * Null means the row is not loaded yet; empty after loading means no row matched.
     */
    private ContentValues values;
    private String qmId;
    /**
     * -1 marks an unknown _id.
     */
    private long sqliteId = -1;

    public QMObject(QMContext qmContext, QMDatabaseManager dbManager) {
        this.qmContext = qmContext;
        this.dbManager = dbManager;
        this.values = new ContentValues();
    }

    public QMObject(QMContext qmContext, QMDatabaseManager dbManager, Cursor cursor) {
        this(qmContext, dbManager);
        DatabaseUtils.cursorRowToContentValues(cursor, values);
        remember();
    }

    public QMObject(QMContext qmContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        this(qmContext, dbManager);
        // Moves the caller's cursor to position and leaves it there.
        cursor.moveToPosition(position);
        DatabaseUtils.cursorRowToContentValues(cursor, values);
        remember();
    }

    public QMObject(QMContext qmContext, QMDatabaseManager dbManager, String qmId) {
        this.qmContext = qmContext;
        this.dbManager = dbManager;
        this.qmId = qmId;
    }

    public QMObject(QMContext qmContext, QMDatabaseManager dbManager, long sqliteId) {
        this.qmContext = qmContext;
        this.dbManager = dbManager;
        this.sqliteId = sqliteId;
    }

    public abstract String getTableName();

    /**
     * The column that holds the server's id of the row, e.g. "eventId".
     */
    public abstract String getPrimaryKey();

    /**
     * Takes the server id and _id from the copied row when the row has those columns, so later
     * loads and getId() need no extra query.
     */
    private void remember() {
        if (values.containsKey(getPrimaryKey())) {
            qmId = values.getAsString(getPrimaryKey());
        }
        if (values.containsKey("_id")) {
            sqliteId = values.getAsLong("_id");
        }
    }

    private ContentValues values() {
        if (values == null) {
            values = new ContentValues();
            QMDatabaseQuery query = new QMDatabaseQuery(dbManager.getDatabase(qmContext, DB_NAME)).setFrom(getTableName());
            // The server id wins over _id; example: built with qmId "e7" on a table whose key is
            // eventId, it selects the getTableName() row where eventId = "e7".
            Cursor cursor = qmId != null ? query.setWhereClause(getPrimaryKey(), qmId).execute()
                    : query.setWhereClause("_id", String.valueOf(sqliteId)).execute();
            // When no row matches, the cache stays empty but non-null. exists() is then false,
            // getString gives null, and getInt and getLong give 0. The row is not looked up again
            // until invalidate().
            if (cursor.moveToFirst()) {
                DatabaseUtils.cursorRowToContentValues(cursor, values);
            }
            cursor.close();
        }
        return values;
    }

    public boolean exists() {
        return values().size() > 0;
    }

    public String getString(String column) {
        return values().getAsString(column);
    }

    public int getInt(String column) {
        Integer value = values().getAsInteger(column);
        return value == null ? 0 : value;
    }

    public long getLong(String column) {
        Long value = values().getAsLong(column);
        return value == null ? 0 : value;
    }

    public long getId() {
        // An object built by server id has sqliteId -1, so its _id comes from the loaded row.
        return sqliteId != -1 ? sqliteId : getLong("_id");
    }

    /**
     * The server's id of the row, the value of its getPrimaryKey() column.
     */
    public String getObjectId() {
        return qmId != null ? qmId : getString(getPrimaryKey());
    }

    public QMContext getDbContext() {
        return qmContext;
    }

    public QMDatabaseManager getDBManager() {
        return dbManager;
    }

    public void invalidate() {
        values = null;
    }
}
