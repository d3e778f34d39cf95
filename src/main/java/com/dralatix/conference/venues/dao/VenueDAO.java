package com.dralatix.conference.venues.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;

/**
 * Reads the venues (table Venues) that sessions take place in.
 */
public class VenueDAO {

    private final QMContext mQMContext;
    private final QMDatabaseManager mDBManager;

    public VenueDAO(QMContext qmContext, QMDatabaseManager dbManager) {
        mQMContext = qmContext;
        mDBManager = dbManager;
    }

    /**
     * The session's location followed by its venue's title, e.g. "Room 101, North Hall"; either
     * alone when the other is missing.
     */
    public String getEventLocationWithVenue(QMEvent event) {
        String location = event.getLocation();
        String venue = null;
        if (!TextUtils.isEmpty(event.getVenueId())) {
            Cursor cursor = new QMDatabaseQuery(mDBManager.getDatabase(mQMContext, "ConferenceDB"))
                    .setSelect("title")
                    .setFrom("Venues")
                    .setWhereClause("venueId", event.getVenueId())
                    .setWhereClause("qmActive", "1")
                    .execute();
            if (cursor.moveToFirst()) {
                venue = cursor.getString(0);
            }
            cursor.close();
        }
        if (TextUtils.isEmpty(venue)) {
            return location;
        }
        return TextUtils.isEmpty(location) ? venue : location + ", " + venue;
    }
}
