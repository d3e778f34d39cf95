package com.dralatix.conference.myschedule.model;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * One entry of an attendee's schedule (table MySchedules): the scheduled object (a session or a
 * meeting) and whether the attendee added it or it was assigned.
 */
public class QMMySchedule extends QMObject {

    public static final String TABLE_NAME = "MySchedules";

    public QMMySchedule(QMContext qmContext, QMDatabaseManager dbManager) {
        super(qmContext, dbManager);
    }

    public QMMySchedule(QMContext qmContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(qmContext, dbManager, cursor);
    }

    public QMMySchedule(QMContext qmContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(qmContext, dbManager, cursor, position);
    }

    public QMMySchedule(QMContext qmContext, QMDatabaseManager dbManager, String qmId) {
        super(qmContext, dbManager, qmId);
    }

    public QMMySchedule(QMContext qmContext, QMDatabaseManager dbManager, long sqliteId) {
        super(qmContext, dbManager, sqliteId);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getPrimaryKey() {
        return "myScheduleId";
    }

    public String getMyScheduleId() {
        return getString("myScheduleId");
    }

    /**
     * The id of the scheduled session or meeting; null when the entry does not exist.
     */
    public String getMyScheduleObjectId() {
        return getString("objectId");
    }

    public String getObjectType() {
        return getString("objectType");
    }

    public String getAttendeeId() {
        return getString("attendeeId");
    }

    /**
     * 1 when the attendee added the entry, 0 when it was assigned to them.
     */
    public int getUserAdded() {
        return getInt("userAdded");
    }
}
