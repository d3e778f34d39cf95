/*
 * Maps one row of the Surveys table onto a QMObject: the table and key column named here tell the
 * base class where the row lives. Each constructor hands its arguments straight to the base class:
 * a new row, a cursor row, a qmId or a SQLite row id. The getters read columns of the loaded row
 * by name.
 */
package com.dralatix.conference.surveys.model;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * A survey, a row of Surveys; a quiz is a survey that the game scores.
 */
public class QMSurvey extends QMObject {

    public QMSurvey(QMContext qmContext, QMDatabaseManager dbManager) {
        super(qmContext, dbManager);
    }

    public QMSurvey(QMContext qmContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(qmContext, dbManager, cursor);
    }

    public QMSurvey(QMContext qmContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(qmContext, dbManager, cursor, position);
    }

    public QMSurvey(QMContext qmContext, QMDatabaseManager dbManager, String qmId) {
        super(qmContext, dbManager, qmId);
    }

    public QMSurvey(QMContext qmContext, QMDatabaseManager dbManager, long sqliteId) {
        super(qmContext, dbManager, sqliteId);
    }

    @Override
    public String getTableName() {
        return "Surveys";
    }

    @Override
    public String getPrimaryKey() {
        // Same column that getSurveyId reads.
        return "surveyId";
    }

    public String getTitle() {
        return getString("title");
    }

    public String getSurveyId() {
        return getString("surveyId");
    }
}
