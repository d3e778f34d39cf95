/*
 * Fetches one attendee's favourites of one object type and mirrors them into the local MyFavorites
 * table. The attendee id is read when the request starts, and the response replaces that
 * attendee's rows of that type inside one transaction. Listeners on the table are then notified
 * and the callback gets either the count or the failure.
 */
package com.dralatix.conference.myfavourites.service;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.conference.myschedule.service.ScheduleRPCHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the attendee's favourites of one object type (RPC getMyFavorites) into the MyFavorites
 * table, for the component that lists them.
 */
public class MyFavoritesNetworkHelper extends ScheduleRPCHelper {

    /**
     * Public so listing components can join on this table by name.
     */
    public static final String TABLE_NAME = "MyFavorites";

    public MyFavoritesNetworkHelper(QMQuickEvent quickEvent) {
        super(quickEvent);
    }

    /**
     * The callback gets how many favourites were stored.
     */
    public void getMyFavorites(final String objectType, final QMCallback<Integer> callback) {
        // Captured before the request, so the rows go to the attendee who was logged in when it
        // started.
        final String attendeeId = mUserManager.getUserAttendeeId();
        call(body("getMyFavorites").add(objectType), false, null, new Result() {
            @Override
            protected void onData(JSONObject response) throws Exception {
                JSONArray favorites = response.getJSONArray("data");
                SQLiteDatabase db = mQuickEvent.getDatabaseManager().getDatabase(mQuickEvent.getQMContext(), "ConferenceDB");
                // Delete and inserts run in one transaction: a missing "myFavoriteId" or
                // "objectId" throws before setTransactionSuccessful, endTransaction rolls back,
                // and the old favourites stay in place.
                db.beginTransaction();
                try {
                    // Only rows of this attendee and type are removed, so fetching Exhibitors
                    // favourites leaves favourites of other types untouched.
                    db.delete(TABLE_NAME, "attendeeId = ? AND objectType = ?", new String[]{attendeeId, objectType});
                    for (int i = 0; i < favorites.length(); i++) {
                        JSONObject favorite = favorites.getJSONObject(i);
                        ContentValues values = new ContentValues();
                        values.put("myFavoriteId", favorite.getString("myFavoriteId"));
                        values.put("attendeeId", attendeeId);
                        values.put("objectId", favorite.getString("objectId"));
                        values.put("objectType", objectType);
                        // Stored as active so queries filtering on qmActive = 1 find it.
                        values.put("qmActive", 1);
                        db.insert(TABLE_NAME, null, values);
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                // Notified only after the transaction is committed, so listeners read the new
                // rows.
                mQuickEvent.getDatabaseManager().notifyTableChanged(mQuickEvent.getQMContext(), TABLE_NAME);
                if (callback != null) {
                    // The count is the length of the server's array; three favourites report 3, an
                    // empty array reports 0.
                    callback.done(favorites.length(), null);
                }
            }

            @Override
            protected void onFailure(Exception e) {
                if (callback != null) {
                    callback.done(null, e);
                }
            }
        });
    }
}
