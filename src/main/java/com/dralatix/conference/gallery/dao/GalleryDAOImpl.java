/*
 * Backs the gallery DAO with queries on the ConferenceDB database. The init overloads wrap
 * QMGallery's matching constructors with this DAO's context and database manager. The listing
 * returns the active galleries. The two specialised queries test for an active user-upload gallery
 * and list the active galleries joined to their active photos. Listings sort by sortOrder and then
 * by title through noCase.
 */
package com.dralatix.conference.gallery.dao;

import android.database.Cursor;

import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Gallery DAO over the Galleries table in ConferenceDB.
 */
public class GalleryDAOImpl extends GalleryDAO {

    public GalleryDAOImpl(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager qmDatabaseManager) {
        super(qmContext, qmLocaleAccessor, qmDatabaseManager);
    }

    /**
     * Each init passes the DAO's own context and manager, so the model reads from the same
     * database as the queries.
     */
    @Override
    public QMGallery init() {
        return new QMGallery(getDbContext(), getDBManager());
    }

    @Override
    public QMGallery init(Cursor qmCursor) {
        return new QMGallery(getDbContext(), getDBManager(), qmCursor);
    }

    @Override
    public QMGallery init(Cursor qmCursor, int i) {
        return new QMGallery(getDbContext(), getDBManager(), qmCursor, i);
    }

    @Override
    public QMGallery init(String qmId) {
        return new QMGallery(getDbContext(), getDBManager(), qmId);
    }

    @Override
    public QMGallery init(long qmSqLiteId) {
        return new QMGallery(getDbContext(), getDBManager(), qmSqLiteId);
    }

    @Override
    public Cursor getListingData() {
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMGallery.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setOrderBy("sortOrder", QMDatabaseQuery.noCase(QMGallery.TITLE))
                .execute();
    }

    @Override
    public boolean isUserUploadEnabled() {
        // Only _id is selected because only the row count matters: a single matching row is enough
        // for true.
        Cursor cursor = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("_id")
                .setFrom(QMGallery.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setWhereClause(QMGallery.IS_USER_UPLOAD, "1")
                .execute();
        // The cursor is closed in finally, even if getCount throws.
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    @Override
    public Cursor getGalleriesWithPhotos() {
        // The inner join on galleryId drops galleries that have no active photo. The qmActive
        // filters name their table because both tables have that column. The returned cursor stays
        // open for the caller.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .addDistinct()
                .setFrom(QMGallery.TABLE_NAME)
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "Photos", QMGallery.GALLERY_ID)
                .setWhereClause(QMGallery.TABLE_NAME, "qmActive", "1")
                .setWhereClause("Photos", "qmActive", "1")
                .setOrderBy("sortOrder", QMDatabaseQuery.noCase(QMGallery.TITLE))
                .execute();
    }
}
