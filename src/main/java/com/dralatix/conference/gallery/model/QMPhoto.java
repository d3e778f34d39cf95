/*
 * Model of a photo row, built the same five ways as a gallery: empty, from the cursor's current
 * row, at a cursor position, by photoId string or by SQLite record id. The column constants feed
 * the getters. PhotoDAOImpl's SQL spells the same column names out literally, so renaming a
 * constant does not change those queries.
 */
package com.dralatix.conference.gallery.model;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * One row of the Photos table: a photo of a gallery, its caption, its image URLs and the attendee
 * who posted it.
 */
public class QMPhoto extends QMObject {

    public static final String TABLE_NAME = "Photos";
    public static final String PHOTO_ID = "photoId";
    /**
     * galleryId and modifiedTime have no getters in this class; the DAO filters and sorts on them.
     */
    public static final String GALLERY_ID = "galleryId";
    public static final String ATTENDEE_ID = "attendeeId";
    public static final String COMMENT = "comment";
    public static final String MEDIUM_IMAGE_URL = "mediumImageUrl";
    public static final String LARGE_IMAGE_URL = "largeImageUrl";
    public static final String MODIFIED_TIME = "modifiedTime";

    public QMPhoto(QMContext qmContext, QMDatabaseManager dbManager) {
        super(qmContext, dbManager);
    }

    public QMPhoto(QMContext qmContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(qmContext, dbManager, cursor);
    }

    public QMPhoto(QMContext qmContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(qmContext, dbManager, cursor, position);
    }

    public QMPhoto(QMContext qmContext, QMDatabaseManager dbManager, String photoId) {
        super(qmContext, dbManager, photoId);
    }

    public QMPhoto(QMContext qmContext, QMDatabaseManager dbManager, long sqliteId) {
        super(qmContext, dbManager, sqliteId);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getPrimaryKey() {
        // photoId is also the column the DAO's flagged-content filter matches against objectId.
        return PHOTO_ID;
    }

    public String getPhotoId() {
        return getString(PHOTO_ID);
    }

    public String getAttendeeId() {
        return getString(ATTENDEE_ID);
    }

    public String getComment() {
        return getString(COMMENT);
    }

    public String getMediumImageUrl() {
        return getString(MEDIUM_IMAGE_URL);
    }

    public String getLargeImageUrl() {
        return getString(LARGE_IMAGE_URL);
    }
}
