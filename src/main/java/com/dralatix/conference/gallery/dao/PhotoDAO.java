package com.dralatix.conference.gallery.dao;

import android.database.Cursor;

import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;

/**
 * Data access for the photos of the galleries. Photos the user reported are left out.
 */
public abstract class PhotoDAO extends QMBaseDAO<QMPhoto> {

    public PhotoDAO(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager qmDatabaseManager) {
        super(qmContext, qmLocaleAccessor, qmDatabaseManager);
    }

    /**
     * The photos of one gallery, by its galleryId.
     */
    public abstract Cursor getListingData(String galleryId);

    /**
     * At most limit photos of one gallery, the most recently modified first.
     */
    public abstract Cursor getRecentPhotos(String galleryId, int limit);

    /**
     * The modified time (Unix seconds, as text) of the gallery's most recent photo, or null.
     */
    public abstract String modifiedTimeOfGalleryBasedOnMostRecentPhoto(String galleryId);

    /**
     * One photo per row of the cursor, which is closed afterwards.
     */
    public abstract ArrayList<QMPhoto> convertToList(Cursor cursor);
}
