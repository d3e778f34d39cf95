package com.dralatix.conference.surveys.model;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * One answer that a survey question offers, a row of SurveyAnswers.
 */
public class QMSurveyAnswer extends QMObject {

    /**
     * Whether the attendee has chosen this answer.
     */
    public boolean selected;

    public QMSurveyAnswer(QMContext qmContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(qmContext, dbManager, cursor, position);
    }

    @Override
    public String getTableName() {
        return "SurveyAnswers";
    }

    @Override
    public String getPrimaryKey() {
        return "surveyAnswerId";
    }

    public String getTitle() {
        return getString("title");
    }

    public String getSurveyQuestionId() {
        return getString("surveyQuestionId");
    }
}
