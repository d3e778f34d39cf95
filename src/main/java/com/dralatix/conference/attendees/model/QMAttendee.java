/*
 * Wraps one row of the Attendees table on top of QMObject. Every constructor passes its source (a
 * new row, a cursor row, a cursor and position, an attendee id or a SQLite id) straight to the
 * base class. Each getter reads one column by name through getString. The name constants are the
 * same ones AttendeeDAO uses to build its queries and rows. getFullName and getInitials derive
 * display text from the two name columns.
 */
package com.dralatix.conference.attendees.model;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * One row of the Attendees table: an attendee's names, email, company and picture.
 */
public class QMAttendee extends QMObject {

    /**
     * These are column names in the Attendees table; AttendeeDAO builds its SQL and ContentValues
     * from them, so renaming one changes both reads and writes.
     */
    public static final String TABLE_NAME = "Attendees";
    public static final String ATTENDEE_ID = "attendeeId";
    public static final String FIRST_NAME = "firstName";
    public static final String LAST_NAME = "lastName";
    public static final String EMAIL = "email";
    public static final String COMPANY = "company";
    public static final String SMALL_IMAGE_URL = "smallImageUrl";

    public QMAttendee(QMContext qmContext, QMDatabaseManager dbManager) {
        super(qmContext, dbManager);
    }

    public QMAttendee(QMContext qmContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(qmContext, dbManager, cursor);
    }

    public QMAttendee(QMContext qmContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(qmContext, dbManager, cursor, position);
    }

    public QMAttendee(QMContext qmContext, QMDatabaseManager dbManager, String attendeeId) {
        super(qmContext, dbManager, attendeeId);
    }

    public QMAttendee(QMContext qmContext, QMDatabaseManager dbManager, long sqliteId) {
        super(qmContext, dbManager, sqliteId);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getPrimaryKey() {
        // Reports attendeeId, rather than the SQLite _id, as this object's key column.
        return ATTENDEE_ID;
    }

    public String getAttendeeId() {
        return getString(ATTENDEE_ID);
    }

    public String getFirstName() {
        return getString(FIRST_NAME);
    }

    public String getLastName() {
        return getString(LAST_NAME);
    }

    public String getEmail() {
        return getString(EMAIL);
    }

    public String getCompany() {
        return getString(COMPANY);
    }

    public String getSmallImageUrl() {
        return getString(SMALL_IMAGE_URL);
    }

    /**
     * First and last name joined by a space; a missing part is left out.
     */
    public String getFullName() {
        // A null name part becomes empty, and trim removes the spare space. First "Ann" with a
        // null last name gives "Ann". Two null parts give "".
        String first = getFirstName() != null ? getFirstName() : "";
        String last = getLastName() != null ? getLastName() : "";
        return (first + " " + last).trim();
    }

    /**
     * The upper-cased first letters of the first and last name, e.g. "AL" for Ann Lee.
     */
    public String getInitials() {
        // Each part adds at most one character, and a null or empty part is skipped. First "ann"
        // with no last name gives "A", and no names give "".
        StringBuilder initials = new StringBuilder();
        if (getFirstName() != null && getFirstName().length() > 0) {
            initials.append(getFirstName().charAt(0));
        }
        if (getLastName() != null && getLastName().length() > 0) {
            initials.append(getLastName().charAt(0));
        }
        // toUpperCase() without an argument follows the device's default locale.
        return initials.toString().toUpperCase();
    }
}
