/*
 * Reads and writes the game tables of ConferenceDB: GameActivities, GameInstructions and
 * GameLeaderboard. The init overloads build QMGameActivity objects bound to this DAO's database
 * context and manager. initGameActivity resolves an activity type to its row, which is how the
 * component finds the id to submit against. replaceLeaderboard is fed by the network helper and
 * swaps the whole leaderboard in one transaction, then notifies observers of that table.
 */
package com.dralatix.conference.gamification.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.conference.gamification.model.QMGameActivity;
import com.dralatix.conference.gamification.model.QMGameInstruction;
import com.dralatix.conference.gamification.model.QMLeaderboardAttendee;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;
import java.util.List;

/**
 * Game data in ConferenceDB: the game activities, the instructions and the leaderboard that the
 * server last sent.
 */
public class GameCenterDAO extends QMBaseDAO<QMGameActivity> {

    private static final String DB_NAME = "ConferenceDB";
    /**
     * The same name is used for reading, replacing and change notification, so these stay
     * consistent.
     */
    private static final String LEADERBOARD_TABLE = "GameLeaderboard";

    public GameCenterDAO(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    @Override
    public QMGameActivity init() {
        // Builds an activity with no row behind it; initGameActivity returns one of these when
        // nothing matches.
        return new QMGameActivity(getDbContext(), getDBManager());
    }

    @Override
    public QMGameActivity init(Cursor cursor) {
        return new QMGameActivity(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMGameActivity init(Cursor cursor, int position) {
        return new QMGameActivity(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMGameActivity init(String qmId) {
        return new QMGameActivity(getDbContext(), getDBManager(), qmId);
    }

    @Override
    public QMGameActivity init(long sqliteId) {
        return new QMGameActivity(getDbContext(), getDBManager(), sqliteId);
    }

    @Override
    public Cursor getListingData() {
        // Lists only active activities (qmActive = 1), in ascending sortOrder.
        return createQuery(getDbContext(), DB_NAME)
                .setFrom("GameActivities")
                .setWhereClause("qmActive", "1")
                .setOrderBy("sortOrder")
                .execute();
    }

    /**
     * The first game activity of the type (by sortOrder), or an empty one that does not exist.
     */
    public QMGameActivity initGameActivity(String activityType, boolean activeOnly) {
        QMDatabaseQuery query = createQuery(getDbContext(), DB_NAME)
                .setFrom("GameActivities")
                .setWhereClause("activityType", activityType);
        if (activeOnly) {
            // Adds a second condition, so inactive rows of the type are skipped only when
            // activeOnly is true.
            query.setWhereClause("qmActive", "1");
        }
        Cursor cursor = query.setOrderBy("sortOrder").execute();
        // An empty result yields init() rather than null, so callers can always call methods on
        // the result.
        QMGameActivity activity = cursor.moveToFirst() ? init(cursor, 0) : init();
        // The cursor is closed before returning, so the result must not depend on it staying open.
        cursor.close();
        return activity;
    }

    public List<QMGameInstruction> getGameInstructions() {
        Cursor cursor = createQuery(getDbContext(), DB_NAME)
                .setFrom("GameInstructions")
                .setWhereClause("qmActive", "1")
                .setOrderBy("sortOrder")
                .execute();
        List<QMGameInstruction> instructions = new ArrayList<>();
        // Builds one instruction per cursor position; an empty table gives an empty list.
        for (int i = 0; i < cursor.getCount(); i++) {
            instructions.add(new QMGameInstruction(getDbContext(), getDBManager(), cursor, i));
        }
        cursor.close();
        return instructions;
    }

    /**
     * The leaderboard by rank.
     */
    public ArrayList<QMLeaderboardAttendee> getLeaderboard() {
        // No qmActive filter here: every stored row is returned, ordered by the rank column.
        Cursor cursor = createQuery(getDbContext(), DB_NAME)
                .setFrom(LEADERBOARD_TABLE)
                .setOrderBy("rank")
                .execute();
        ArrayList<QMLeaderboardAttendee> attendees = new ArrayList<>();
        for (int i = 0; i < cursor.getCount(); i++) {
            attendees.add(new QMLeaderboardAttendee(getDbContext(), getDBManager(), cursor, i));
        }
        cursor.close();
        return attendees;
    }

    /**
     * Replaces the stored leaderboard with the rows the server sent and tells the loaders.
     */
    public void replaceLeaderboard(List<ContentValues> rows) {
        SQLiteDatabase db = getDBManager().getDatabase(getDbContext(), DB_NAME);
        // In a transaction, the delete and inserts commit together; if anything throws before
        // setTransactionSuccessful, endTransaction rolls back and the old leaderboard stays.
        db.beginTransaction();
        try {
            // Clearing first means an empty rows list leaves an empty leaderboard.
            db.delete(LEADERBOARD_TABLE, null, null);
            for (ContentValues row : rows) {
                db.insert(LEADERBOARD_TABLE, null, row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Notifying after endTransaction lets observers reread committed data only.
        getDBManager().notifyTableChanged(getDbContext(), LEADERBOARD_TABLE);
    }
}
