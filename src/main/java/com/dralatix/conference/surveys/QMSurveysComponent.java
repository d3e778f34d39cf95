/*
 * Registers the Surveys component. setup creates the SurveyDAO from the QuickEvent's context,
 * locale manager and database manager, and getSurveyDAO returns null until setup has run.
 * getDetailIntent opens WidgetDetailsFragmentActivity with the component id, app id, survey title
 * and survey id as extras. getDetailFragment creates a SurveyDetailsFragment and gives it that
 * activity's extras as arguments, so the fragment receives the surveyId.
 */
package com.dralatix.conference.surveys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.conference.surveys.model.QMSurvey;
import com.dralatix.conference.surveys.view.SurveyDetailsFragment;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component named "Surveys": the surveys and their answers. Its screen is one survey, such as a
 * quiz of the game center; it has no list of its own.
 */
public class QMSurveysComponent extends QMComponentBase {

    /**
     * This key carries the survey id from the intent extras into the fragment arguments.
     */
    public static final String SURVEY_ID = "surveyId";

    private SurveyDAO mSurveyDAO;

    public QMSurveysComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Surveys";
    }

    @Override
    public void setup(Context context) {
        mSurveyDAO = new SurveyDAO(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    public SurveyDAO getSurveyDAO() {
        return mSurveyDAO;
    }

    /**
     * The screen of the survey (a QMSurvey).
     */
    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        // The object must be a QMSurvey; any other type throws a ClassCastException here.
        QMSurvey survey = (QMSurvey) object;
        Intent intent = new Intent(context, WidgetDetailsFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        intent.putExtra("activity_title", survey.getTitle());
        intent.putExtra(SURVEY_ID, survey.getSurveyId());
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        QMFragment fragment = new SurveyDetailsFragment();
        if (context != null) {
            // Copies the hosting activity's intent extras, SURVEY_ID among them, which requires
            // the context to be an Activity. With a null context the fragment gets no arguments.
            fragment.setArguments(((Activity) context).getIntent().getExtras());
        }
        return fragment;
    }
}
