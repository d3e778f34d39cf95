/*
 * Reads and writes survey data in ConferenceDB. Besides the init overloads and a sorted listing of
 * active surveys, it lists game quizzes with a completion flag for one attendee. It also flattens
 * a survey into one list of questions, each followed by its answers with the attendee's choices
 * marked, and it stores chosen answers in SurveyResponses. getSurveyRows and
 * getGameQuizListingData read what saveResponses writes, and saveResponses notifies that table's
 * listeners.
 */
package com.dralatix.conference.surveys.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.conference.surveys.model.QMSurvey;
import com.dralatix.conference.surveys.model.QMSurveyAnswer;
import com.dralatix.conference.surveys.model.QMSurveyQuestion;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Surveys in ConferenceDB: the surveys, their questions and answers, and the answers each
 * attendee chose (SurveyResponses).
 */
public class SurveyDAO extends QMBaseDAO<QMSurvey> {

    private static final String DB_NAME = "ConferenceDB";
    /**
     * Holds the attendees' choices: saveResponses writes one row per survey, question, answer and
     * attendee.
     */
    private static final String RESPONSES_TABLE = "SurveyResponses";

    public SurveyDAO(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    @Override
    public QMSurvey init() {
        return new QMSurvey(getDbContext(), getDBManager());
    }

    @Override
    public QMSurvey init(Cursor cursor) {
        return new QMSurvey(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMSurvey init(Cursor cursor, int position) {
        return new QMSurvey(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMSurvey init(String qmId) {
        return new QMSurvey(getDbContext(), getDBManager(), qmId);
    }

    @Override
    public QMSurvey init(long sqliteId) {
        return new QMSurvey(getDbContext(), getDBManager(), sqliteId);
    }

    @Override
    public Cursor getListingData() {
        // Returns active surveys only, sorted by sortOrder; the caller closes the cursor.
        return createQuery(getDbContext(), DB_NAME)
                .setFrom("Surveys")
                .setWhereClause("qmActive", "1")
                .setOrderBy("sortOrder")
                .execute();
    }

    /**
     * The active quizzes, each with a column "completed" that is 1 once the attendee has sent
     * answers to it.
     */
    public Cursor getGameQuizListingData(String attendeeId) {
        // EXISTS yields 1 or 0 for each survey, so completed is 1 as soon as any response row
        // matches, even if only some questions were answered. A null attendee id is bound as ""
        // because SQLite bind arguments may not be null.
        return getDBManager().getDatabase(getDbContext(), DB_NAME).rawQuery(
                "SELECT Surveys.*, EXISTS (SELECT 1 FROM SurveyResponses WHERE SurveyResponses.surveyId = Surveys.surveyId"
                        + " AND SurveyResponses.attendeeId = ?) AS completed FROM Surveys"
                        + " WHERE Surveys.isQuiz = 1 AND Surveys.qmActive = 1 ORDER BY Surveys.sortOrder",
                new String[]{attendeeId == null ? "" : attendeeId});
    }

    /**
     * Each active question of the survey followed by its active answers, in order; the answers the
     * attendee chose are selected.
     */
    public List<QMObject> getSurveyRows(String surveyId, String attendeeId) {
        // Maps question id to chosen answer id; if a question has several response rows, the last
        // one read wins.
        Map<String, String> chosen = new HashMap<>();
        Cursor responses = createQuery(getDbContext(), DB_NAME)
                .setFrom(RESPONSES_TABLE)
                .setWhereClause("surveyId", surveyId)
                .setWhereClause("attendeeId", attendeeId == null ? "" : attendeeId)
                .execute();
        // The cursor starts before the first row, so moveToNext visits every row.
        while (responses.moveToNext()) {
            chosen.put(responses.getString(responses.getColumnIndex("surveyQuestionId")), responses.getString(responses.getColumnIndex("surveyAnswerId")));
        }
        responses.close();

        List<QMObject> rows = new ArrayList<>();
        Cursor questions = createQuery(getDbContext(), DB_NAME)
                .setFrom("SurveyQuestions")
                .setWhereClause("surveyId", surveyId)
                .setWhereClause("qmActive", "1")
                .setOrderBy("sortOrder")
                .execute();
        // Questions and answers are read by index, and each cursor is closed only after its own
        // loop.
        for (int i = 0; i < questions.getCount(); i++) {
            QMSurveyQuestion question = new QMSurveyQuestion(getDbContext(), getDBManager(), questions, i);
            rows.add(question);
            String questionId = question.getString("surveyQuestionId");
            // One query runs per question, so a survey with 3 questions takes 3 + 2 = 5 queries in
            // all.
            Cursor answers = createQuery(getDbContext(), DB_NAME)
                    .setFrom("SurveyAnswers")
                    .setWhereClause("surveyQuestionId", questionId)
                    .setWhereClause("qmActive", "1")
                    .setOrderBy("sortOrder")
                    .execute();
            for (int j = 0; j < answers.getCount(); j++) {
                QMSurveyAnswer answer = new QMSurveyAnswer(getDbContext(), getDBManager(), answers, j);
                // The comparison starts from the answer's id, so a question with no choice (null
                // from the map) marks nothing. With chosen {q1 to a2}, answers a1 and a2 of q1
                // become false and true.
                answer.selected = answer.getString("surveyAnswerId").equals(chosen.get(questionId));
                rows.add(answer);
            }
            answers.close();
        }
        questions.close();
        return rows;
    }

    /**
     * Keeps the answers (question id to answer id) the attendee sent for the survey.
     */
    public void saveResponses(String surveyId, String attendeeId, Map<String, String> answers) {
        SQLiteDatabase db = getDBManager().getDatabase(getDbContext(), DB_NAME);
        for (Map.Entry<String, String> answer : answers.entrySet()) {
            ContentValues row = new ContentValues();
            row.put("surveyId", surveyId);
            row.put("surveyQuestionId", answer.getKey());
            row.put("surveyAnswerId", answer.getValue());
            row.put("attendeeId", attendeeId);
            // With CONFLICT_REPLACE, a row that breaks a unique or primary key constraint of the
            // table replaces the old row instead of failing.
            db.insertWithOnConflict(RESPONSES_TABLE, null, row, SQLiteDatabase.CONFLICT_REPLACE);
        }
        // One notification follows all the inserts, and it is sent even when the map is empty.
        getDBManager().notifyTableChanged(getDbContext(), RESPONSES_TABLE);
    }
}
