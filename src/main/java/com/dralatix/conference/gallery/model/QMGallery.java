/*
 * Model of a gallery row, whose constructors mirror the gallery DAO's init overloads. It can be
 * built empty, from the cursor's current row, from a row at a given position, by galleryId string
 * or by SQLite record id. getTableName and getPrimaryKey give the base class the Galleries table
 * and the galleryId key. The getters read single columns by the same names the DAO's queries use.
 */
package com.dralatix.conference.gallery.model;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * One row of the Galleries table: a titled set of photos.
 */
public class QMGallery extends QMObject {

    public static final String TABLE_NAME = "Galleries";
    /**
     * Also the join column to the Photos table in getGalleriesWithPhotos.
     */
    public static final String GALLERY_ID = "galleryId";
    public static final String TITLE = "title";
    public static final String IS_USER_UPLOAD = "isUserUpload";

    public QMGallery(QMContext qmContext, QMDatabaseManager dbManager) {
        super(qmContext, dbManager);
    }

    public QMGallery(QMContext qmContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(qmContext, dbManager, cursor);
    }

    public QMGallery(QMContext qmContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(qmContext, dbManager, cursor, position);
    }

    public QMGallery(QMContext qmContext, QMDatabaseManager dbManager, String galleryId) {
        super(qmContext, dbManager, galleryId);
    }

    public QMGallery(QMContext qmContext, QMDatabaseManager dbManager, long sqliteId) {
        super(qmContext, dbManager, sqliteId);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getPrimaryKey() {
        return GALLERY_ID;
    }

    public String getGalleryId() {
        return getString(GALLERY_ID);
    }

    public String getTitle() {
        return getString(TITLE);
    }
}
