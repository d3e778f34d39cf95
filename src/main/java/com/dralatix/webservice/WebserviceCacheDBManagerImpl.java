/*
 * Opens the request cache database through SQLiteOpenHelper. Constructing the helper does not
 * touch the file; the first getDB creates the database and runs onCreate to build the caches
 * table.
 */
package com.dralatix.webservice;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app-wide request cache database, "webservice_cache.db", one row per queued request.
 */
public class WebserviceCacheDBManagerImpl extends SQLiteOpenHelper implements WebserviceCacheDBManager {

    private static final String DB_NAME = "webservice_cache.db";

    private static final int DB_VERSION = 1;

    public WebserviceCacheDBManagerImpl(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps the statement harmless when the table is already there, and rows
        // inserted without priority or attempt start at 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS caches (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, name TEXT, "
                + "type INTEGER, params TEXT, priority INTEGER DEFAULT 0, callbackKey TEXT, attempt INTEGER DEFAULT 0, "
                + "appKey TEXT, userId TEXT, methodType TEXT, headers TEXT, componentUrl TEXT, parameters TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public SQLiteDatabase getDB() {
        // The helper opens the database on the first call and then returns the same handle while
        // it stays open.
        return getWritableDatabase();
    }
}
