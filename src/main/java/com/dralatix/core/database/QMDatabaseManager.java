/*
 * getDatabase opens a SQLiteDatabase per file name or reuses the cached one, and on each opening
 * it runs the schema that readSchema assembles from the asset files. notifyTableChanged posts a
 * bus event that loaders use to reload.
 */
package com.dralatix.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.tools.bus.QMEventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Opens an event's databases ("ConferenceDB", ...), one file per app id and name. On opening, the
 * statements of the files in assets/database/NAME/ (CREATE ... IF NOT EXISTS) bring the schema up.
 */
public class QMDatabaseManager {

    private final Context context;
    private final Map<String, SQLiteDatabase> databases = new HashMap<>();

    public QMDatabaseManager(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that two threads asking for the same file get the one cached handle;
     * example: app id "42" with "ConferenceDB" gives the file "42_ConferenceDB.db". A closed
     * handle is replaced by a new opening, which runs the schema again.
     */
    public synchronized SQLiteDatabase getDatabase(QMContext qmContext, String dbName) {
        String fileName = qmContext.getAppId() + "_" + dbName + ".db";
        SQLiteDatabase db = databases.get(fileName);
        if (db == null || !db.isOpen()) {
            db = context.openOrCreateDatabase(fileName, Context.MODE_PRIVATE, null);
            // Blank pieces, such as the one after the final ';', are skipped.
            for (String statement : readSchema(dbName).split(";")) {
                if (!statement.trim().isEmpty()) {
                    db.execSQL(statement);
                }
            }
            databases.put(fileName, db);
        }
        return db;
    }

    private String readSchema(String dbName) {
        StringBuilder schema = new StringBuilder();
        try {
            for (String file : context.getAssets().list("database/" + dbName)) {
                try (InputStream in = context.getAssets().open("database/" + dbName + "/" + file);
                     Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                    // The \A delimiter makes Scanner read the whole file as one token; the
                    // appended ';' keeps this file's last statement apart from the next file's
                    // first.
                    schema.append(scanner.hasNext() ? scanner.next() : "").append(';');
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("The schema of " + dbName + " cannot be read", e);
        }
        return schema.toString();
    }

    /**
     * Tells the loaders that rows of the table changed.
     */
    public void notifyTableChanged(QMContext qmContext, String tableName) {
        QMEventBus.getInstance().post(new OnDBTableDataChangedEvent(qmContext, tableName));
    }
}
