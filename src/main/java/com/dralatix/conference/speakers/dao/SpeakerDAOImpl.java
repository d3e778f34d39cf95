/*
 * Provides data access for speakers. It builds QMSpeaker objects from a cursor row, a string id or
 * a SQLite row id. It runs three queries on the Speakers table of "ConferenceDB", each limited to
 * rows with qmActive = 1: the full listing, the speakers linked to one event, and a free-text
 * search. getSpeakers turns a query cursor into a list. Returned cursors are not closed here.
 */
package com.dralatix.conference.speakers.dao;

import android.database.Cursor;

import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;

public class SpeakerDAOImpl extends SpeakerDAO {

    public SpeakerDAOImpl(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager qmDatabaseManager) {
        super(qmContext, qmLocaleAccessor, qmDatabaseManager);
    }

    @Override
    public QMSpeaker init() {
        return new QMSpeaker(getDbContext(), getDBManager());
    }

    @Override
    public QMSpeaker init(Cursor qmCursor) {
        return new QMSpeaker(getDbContext(), getDBManager(), qmCursor);
    }

    @Override
    public QMSpeaker init(Cursor qmCursor, int i) {
        // The row index i is passed along with the cursor to the speaker constructor.
        return new QMSpeaker(getDbContext(), getDBManager(), qmCursor, i);
    }

    @Override
    public QMSpeaker init(String qmId) {
        return new QMSpeaker(getDbContext(), getDBManager(), qmId);
    }

    @Override
    public QMSpeaker init(long qmSqLiteId) {
        return new QMSpeaker(getDbContext(), getDBManager(), qmSqLiteId);
    }

    @Override
    public Cursor getListingData() {
        // Ordering starts with an index-letter expression built from Speakers.lastName without
        // case. Ties then fall to sortOrder and to case-insensitive last name, first name and
        // company.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("Speakers")
                .setWhereClause("qmActive", "1")
                .setOrderByExact(new String[]{QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter("Speakers", "lastName")))})
                .setOrderBy(
                        "sortOrder",
                        QMDatabaseQuery.noCase("lastName"),
                        QMDatabaseQuery.noCase("firstName"),
                        QMDatabaseQuery.noCase("company"))
                .execute();
    }

    @Override
    public Cursor getSpeakersByEventId(String eventId) {
        // Speakers reach an event only through EventSpeakerLinks, and both the speaker row and the
        // link row must be active. The link's sortOrder is applied before the speaker's own
        // sortOrder, so the per-event order decides first.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("Speakers")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "EventSpeakerLinks", "speakerId")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "Events", "eventId", "EventSpeakerLinks", "eventId")
                .setWhereClause("Speakers", "qmActive", "1")
                .setWhereClause("EventSpeakerLinks", "qmActive", "1")
                .setWhereClause("EventSpeakerLinks", "eventId", eventId)
                .setOrderByWithOverride("sortOrder", "EventSpeakerLinks")
                .setOrderByWithOverride("sortOrder", "Speakers")
                .setOrderByWithOverride(QMDatabaseQuery.noCase("lastName"), "Speakers")
                .setOrderByWithOverride(QMDatabaseQuery.noCase("firstName"), "Speakers")
                .setOrderByWithOverride(QMDatabaseQuery.noCase("company"), "Speakers")
                .execute();
    }

    @Override
    public ArrayList<QMSpeaker> getSpeakers(Cursor speakersToFillCursor) {
        ArrayList<QMSpeaker> speakersToFillArrList = new ArrayList<>();
        // An empty cursor yields an empty list. Otherwise reading restarts from the first row
        // whatever the current position, and the cursor is left past its last row.
        if (speakersToFillCursor.getCount() > 0) {
            speakersToFillCursor.moveToFirst();
            QMSpeaker speaker;
            for (int i = 0; i < speakersToFillCursor.getCount(); i++) {
                speaker = init(speakersToFillCursor, i);
                speakersToFillArrList.add(speaker);
                speakersToFillCursor.moveToNext();
            }
        }
        return speakersToFillArrList;
    }

    @Override
    public Cursor getUniversalSpeakersListFilter (String searchConstraint) {

        // quotes are doubled so the constraint stays inside the SQL string literal
        String escapedConstraint = searchConstraint == null ? null : searchConstraint.replace("'", "''");

        // The doubled %% yields a literal percent sign, so each clause is a contains match; O'Neil
        // becomes company like '%O''Neil%'.
        String speakerCompanyClause = String.format("company like '%%%s%%'", escapedConstraint);
        String speakerFirstClause = String.format("firstName like '%%%s%%'", escapedConstraint);
        String speakerLastClause = String.format("lastName like '%%%s%%'", escapedConstraint);
        // Concatenating the first and last name with a space lets a query span both fields; "Ada
        // Lov" matches firstName Ada with lastName Lovelace.
        String speakerFullClause = String.format("firstName||' '||lastName like '%%%s%%'", escapedConstraint);

        //also check the additional fields
        String speakerAdditionalField1 = String.format("additionalField1 like '%%%s%%'", escapedConstraint);
        String speakerAdditionalField2 = String.format("additionalField2 like '%%%s%%'", escapedConstraint);
        String speakerAdditionalField3 = String.format("additionalField3 like '%%%s%%'", escapedConstraint);
        String speakerAdditionalField4 = String.format("additionalField4 like '%%%s%%'", escapedConstraint);
        String speakerAdditionalField5 = String.format("additionalField5 like '%%%s%%'", escapedConstraint);

        String[] speakerSearchClauses = new String[]{speakerCompanyClause,
                speakerFirstClause,
                speakerLastClause,
                speakerFullClause,
                speakerAdditionalField1,
                speakerAdditionalField2,
                speakerAdditionalField3,
                speakerAdditionalField4,
                speakerAdditionalField5
        };

        // A row matches if any one clause matches and the row is active. DISTINCT drops duplicate
        // rows, and the ordering is the same as in getListingData.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .addDistinct()
                .setFrom("Speakers")
                .setWhereClause("qmActive", "1")
                .setWhereOr(speakerSearchClauses)
                .setOrderByExact(new String[]{QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter("Speakers", "lastName")))})
                .setOrderBy("sortOrder", QMDatabaseQuery.noCase("lastName"), QMDatabaseQuery.noCase("firstName"), QMDatabaseQuery.noCase("company"))
                .execute();
    }
}
