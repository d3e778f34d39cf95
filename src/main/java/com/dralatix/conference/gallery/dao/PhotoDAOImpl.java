/*
 * Answers photo queries with raw SQL on the ConferenceDB database, through the private query
 * helper. Every listing shares the ACTIVE_NOT_FLAGGED condition, whose placeholder takes
 * FLAGGED_TYPE. Because of that, each argument list must give its values in the order their
 * placeholders appear in the SQL. The cursor-returning methods leave closing to the caller, while
 * the max-time lookup and convertToList close their cursor themselves.
 */
package com.dralatix.conference.gallery.dao;

import android.database.Cursor;

import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;

/**
 * Photo DAO over the Photos table in ConferenceDB. Listings hold the active photos that are not in
 * MyFlaggedContents, in sort order and then the most recent first.
 */
public class PhotoDAOImpl extends PhotoDAO {

    /**
     * Excludes photos whose photoId is listed in MyFlaggedContents under the object type bound to
     * this placeholder.
     */
    private static final String ACTIVE_NOT_FLAGGED = "Photos.qmActive = 1 AND Photos.photoId NOT IN "
            + "(SELECT objectId FROM MyFlaggedContents WHERE objectType = ?)";
    private static final String FLAGGED_TYPE = "Photos";

    public PhotoDAOImpl(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager qmDatabaseManager) {
        super(qmContext, qmLocaleAccessor, qmDatabaseManager);
    }

    @Override
    public QMPhoto init() {
        return new QMPhoto(getDbContext(), getDBManager());
    }

    @Override
    public QMPhoto init(Cursor qmCursor) {
        return new QMPhoto(getDbContext(), getDBManager(), qmCursor);
    }

    @Override
    public QMPhoto init(Cursor qmCursor, int i) {
        return new QMPhoto(getDbContext(), getDBManager(), qmCursor, i);
    }

    @Override
    public QMPhoto init(String qmId) {
        return new QMPhoto(getDbContext(), getDBManager(), qmId);
    }

    @Override
    public QMPhoto init(long qmSqLiteId) {
        return new QMPhoto(getDbContext(), getDBManager(), qmSqLiteId);
    }

    @Override
    public Cursor getListingData() {
        // Only FLAGGED_TYPE is bound, since the shared condition holds the only placeholder.
        return query("SELECT * FROM Photos WHERE " + ACTIVE_NOT_FLAGGED
                + " ORDER BY sortOrder, modifiedTime DESC", FLAGGED_TYPE);
    }

    @Override
    public Cursor getListingData(String galleryId) {
        // galleryId is bound first because its placeholder comes before the one in the shared
        // condition.
        return query("SELECT * FROM Photos WHERE galleryId = ? AND " + ACTIVE_NOT_FLAGGED
                + " ORDER BY sortOrder, modifiedTime DESC", galleryId, FLAGGED_TYPE);
    }

    @Override
    public Cursor getRecentPhotos(String galleryId, int limit) {
        // Three values in placeholder order: the gallery, the flagged type, then the limit as
        // text. Example: a limit of 4 returns the four photos with the highest modifiedTime.
        return query("SELECT * FROM Photos WHERE galleryId = ? AND " + ACTIVE_NOT_FLAGGED
                + " ORDER BY modifiedTime DESC LIMIT ?", galleryId, FLAGGED_TYPE, String.valueOf(limit));
    }

    @Override
    public String modifiedTimeOfGalleryBasedOnMostRecentPhoto(String galleryId) {
        // MAX always yields one row; when no photo matches, its value is NULL, and the method
        // returns null.
        Cursor cursor = query("SELECT MAX(modifiedTime) FROM Photos WHERE galleryId = ? AND "
                + ACTIVE_NOT_FLAGGED, galleryId, FLAGGED_TYPE);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public ArrayList<QMPhoto> convertToList(Cursor cursor) {
        ArrayList<QMPhoto> photos = new ArrayList<>();
        // Each position becomes its own model through init(cursor, i). An empty cursor gives an
        // empty list.
        for (int i = 0; i < cursor.getCount(); i++) {
            photos.add(init(cursor, i));
        }
        // The cursor is closed here, so the caller must not use it after this call.
        cursor.close();
        return photos;
    }

    private Cursor query(String sql, String... args) {
        return getDBManager().getDatabase(getDbContext(), "ConferenceDB").rawQuery(sql, args);
    }
}
