/*
 * Wraps one row of the Exhibitors table. The constructors hand the context, database manager and
 * row source to QMObject, and the getters read columns by name with getString.
 */
package com.dralatix.conference.exhibitors.model;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * One exhibitor, a row of the Exhibitors table.
 */
public class QMExhibitor extends QMObject {

    public QMExhibitor(QMContext qmContext, QMDatabaseManager dbManager) {
        super(qmContext, dbManager);
    }

    public QMExhibitor(QMContext qmContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(qmContext, dbManager, cursor);
    }

    public QMExhibitor(QMContext qmContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(qmContext, dbManager, cursor, position);
    }

    public QMExhibitor(QMContext qmContext, QMDatabaseManager dbManager, String qmId) {
        super(qmContext, dbManager, qmId);
    }

    public QMExhibitor(QMContext qmContext, QMDatabaseManager dbManager, long sqliteId) {
        super(qmContext, dbManager, sqliteId);
    }

    /**
     * Together with getPrimaryKey, this tells QMObject which table and key column the row belongs
     * to.
     */
    @Override
    public String getTableName() {
        return "Exhibitors";
    }

    @Override
    public String getPrimaryKey() {
        return "exhibitorId";
    }

    public String getExhibitorId() {
        // This is the column the category links join on, and the one whose presence marks a cursor
        // as exhibitor rows.
        return getString("exhibitorId");
    }

    public String getCompany() {
        return getString("company");
    }

    public String getBoothNumber() {
        return getString("boothNumber");
    }

    /**
     * The URL of the exhibitor's logo.
     */
    public String getImageUrl() {
        // The URL is stored in the logo column.
        return getString("logo");
    }

    public String getDescription() {
        return getString("description");
    }
}
