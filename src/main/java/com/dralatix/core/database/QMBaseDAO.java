package com.dralatix.core.database;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Base of the data access objects: each makes its model from a cursor row or an id, and lists its
 * table's rows.
 */
public abstract class QMBaseDAO<T extends QMObject> {

    private final QMContext dbContext;
    private final QMDatabaseManager dbManager;

    public QMBaseDAO(QMContext dbContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        this.dbContext = dbContext;
        this.dbManager = dbManager;
    }

    public abstract T init();

    public abstract T init(Cursor cursor);

    public abstract T init(Cursor cursor, int position);

    public abstract T init(String qmId);

    public abstract T init(long sqliteId);

    public abstract Cursor getListingData();

    public QMContext getDbContext() {
        return dbContext;
    }

    public QMDatabaseManager getDBManager() {
        return dbManager;
    }

    public QMDatabaseQuery createQuery(QMContext qmContext, String dbName) {
        return new QMDatabaseQuery(dbManager.getDatabase(qmContext, dbName));
    }
}
