/*
 * Makes QMDisclaimer objects from each kind of source against the Disclaimers table in
 * ConferenceDB. The listing query returns active rows newest first by _id. Given a cursor that has
 * not been moved yet, init(Cursor) reads its first row, which is the newest disclaimer, and closes
 * the cursor. saveActiveDisclaimer empties the table and inserts one row in a single transaction,
 * then announces the change.
 */
package com.dralatix.conference.disclaimer.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.conference.disclaimer.model.QMDisclaimer;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Disclaimer DAO over the Disclaimers table in ConferenceDB.
 */
public class DisclaimerDAOImpl extends DisclaimerDAO {

    public DisclaimerDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    @Override
    public QMDisclaimer init() {
        return new QMDisclaimer(getDbContext(), getDBManager());
    }

    /**
     * A cursor not yet moved (as getListingData gives it) is read from its first row and closed;
     * an empty one gives a disclaimer that does not exist.
     */
    @Override
    public QMDisclaimer init(Cursor cursor) {
        // isBeforeFirst separates a fresh cursor, which this method consumes and closes, from one
        // the caller has already moved, which is read at its current row and left open.
        if (cursor.isBeforeFirst()) {
            try {
                // The finally closes the cursor even if building the disclaimer throws. An empty
                // cursor falls back to init(), which gives a disclaimer with no row behind it.
                return cursor.moveToFirst() ? new QMDisclaimer(getDbContext(), getDBManager(), cursor) : init();
            } finally {
                cursor.close();
            }
        }
        return new QMDisclaimer(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMDisclaimer init(Cursor cursor, int position) {
        return new QMDisclaimer(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMDisclaimer init(String disclaimerId) {
        return new QMDisclaimer(getDbContext(), getDBManager(), disclaimerId);
    }

    @Override
    public QMDisclaimer init(long sqliteId) {
        return new QMDisclaimer(getDbContext(), getDBManager(), sqliteId);
    }

    @Override
    public Cursor getListingData() {
        // Sorting by _id DESC puts the most recently inserted active row first.
        return createQuery(getDbContext(), "ConferenceDB")
                .setFrom(QMDisclaimer.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setOrderBy("_id DESC")
                .execute();
    }

    @Override
    public void saveActiveDisclaimer(String disclaimerId, String title, String body) {
        SQLiteDatabase db = getDBManager().getDatabase(getDbContext(), "ConferenceDB");
        ContentValues values = new ContentValues();
        values.put(QMDisclaimer.DISCLAIMER_ID, disclaimerId);
        values.put(QMDisclaimer.TITLE, title);
        values.put(QMDisclaimer.BODY, body);
        values.put("qmActive", 1);
        // If anything throws before setTransactionSuccessful, endTransaction rolls back and the
        // old rows stay.
        db.beginTransaction();
        try {
            // A null where clause deletes every row, active or not, so the new row is the only one
            // left.
            db.delete(QMDisclaimer.TABLE_NAME, null, null);
            db.insert(QMDisclaimer.TABLE_NAME, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // The change is announced only after the transaction has ended.
        getDBManager().notifyTableChanged(getDbContext(), QMDisclaimer.TABLE_NAME);
    }
}
