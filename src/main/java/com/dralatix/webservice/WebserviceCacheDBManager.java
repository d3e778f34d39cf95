package com.dralatix.webservice;

import android.database.sqlite.SQLiteDatabase;

/**
 * Opens the database that holds the queued requests (table "caches").
 */
public interface WebserviceCacheDBManager {

    SQLiteDatabase getDB();
}
