/*
 * Maps one row of the SurveyQuestions table onto a QMObject, naming the table and its key column
 * for the base class; questions are built only from a cursor row, and getTitle reads the question
 * text.
 */
package com.dralatix.conference.surveys.model;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * A question of a survey, a row of SurveyQuestions.
 */
public class QMSurveyQuestion extends QMObject {

    public QMSurveyQuestion(QMContext qmContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(qmContext, dbManager, cursor, position);
    }

    @Override
    public String getTableName() {
        return "SurveyQuestions";
    }

    @Override
    public String getPrimaryKey() {
        return "surveyQuestionId";
    }

    public String getTitle() {
        return getString("title");
    }
}
