package com.dralatix.conference.gallery.dao;

import android.database.Cursor;

import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Data access for the galleries of the event.
 */
public abstract class GalleryDAO extends QMBaseDAO<QMGallery> {

    public GalleryDAO(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager qmDatabaseManager) {
        super(qmContext, qmLocaleAccessor, qmDatabaseManager);
    }

    /**
     * True when the event has a gallery that takes the attendees' own photos.
     */
    public abstract boolean isUserUploadEnabled();

    /**
     * The active galleries that hold at least one photo, in list order.
     */
    public abstract Cursor getGalleriesWithPhotos();
}
