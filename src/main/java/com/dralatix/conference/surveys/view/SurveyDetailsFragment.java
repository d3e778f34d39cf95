/*
 * Shows one survey as a single list of rows that SurveyDAO reads for the signed-in attendee.
 * initData loads the rows and decides whether the survey is already done, and initUI then adds the
 * submit footer and binds the adapter, in that order. Tapping an answer runs choose, which keeps
 * at most one checked answer per question in the shared mRows list. The submit button runs submit,
 * which checks that every question has an answer, sends the answers through the gamification
 * component and saves them once the send raises no exception.
 */
package com.dralatix.conference.surveys.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.conference.surveys.model.QMSurveyAnswer;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSingleChoiceWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.quickstart.configuration.QMBundleCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.tech2016.R;
import com.dralatix.utility.ActivityUtility;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One quiz: each question with its answers, one of which may be chosen per question (a check
 * marks it). Submit sends the answers to the game, which scores them; once sent they are kept and
 * shown, and can no longer be changed.
 */
public class SurveyDetailsFragment extends QMFragment {

    private static final int ROW_QUESTION = 0;
    private static final int ROW_ANSWER = 1;

    private ListView mListView;
    private Button mSubmitButton;
    private String mSurveyId;
    private List<QMObject> mRows;
    /**
     * True once any loaded answer row is already selected; it hides the submit button and turns
     * off answer taps.
     */
    private boolean mCompleted;
    private QMWidgetListAdapter<QMObject> mAdapter;

    @Override
    protected int getFragmentLayout() {
        return R.layout.game_list_fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        mSurveyId = getArguments().getString(QMSurveysComponent.SURVEY_ID);
        mRows = getSurveyDAO().getSurveyRows(mSurveyId, qmQuickEvent.getQMUserManager().getUserAttendeeId());
        for (QMObject row : mRows) {
            // Any single selected answer marks the whole survey completed; with no rows at all it
            // stays false.
            mCompleted |= row instanceof QMSurveyAnswer && ((QMSurveyAnswer) row).selected;
        }
    }

    @Override
    protected void initUI() {
        super.initUI();
        // setupFragment must run before bindContents so that the footer is added before
        // setAdapter, which older ListView versions require.
        setupFragment(mView);
        bindContents();
    }

    @Override
    protected void setupFragment(View view) {
        mListView = (ListView) view.findViewById(R.id.listView);
        // Without this button submit cannot be reached, so mSubmitButton stays null and unused
        // once the survey is completed.
        if (!mCompleted) {
            mSubmitButton = new Button(mContext);
            mSubmitButton.setText(localer.getString(L.BUTTON_SUBMIT));
            mSubmitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submit();
                }
            });
            mListView.addFooterView(mSubmitButton);
        }
    }

    @Override
    protected void bindContents() {
        mAdapter = new QMWidgetListAdapter<QMObject>(qmQuickEvent, mContext, 0, 0, mRows, styleSheet) {
            @Override
            public int getViewTypeCount() {
                return 2;
            }

            @Override
            public int getItemViewType(int position) {
                // Lets the list recycle answer rows and question rows separately, since they are
                // built by different widget types.
                return getItem(position) instanceof QMSurveyAnswer ? ROW_ANSWER : ROW_QUESTION;
            }

            @Override
            public QMWidget createRowWidget(QMObject object) {
                if (object instanceof QMSurveyAnswer) {
                    QMSingleChoiceWidget widget = new QMSingleChoiceWidget(mContext, qmContext, styleSheet,
                            qmQuickEvent.getQPicContext(), (QMSurveyAnswer) object, getString(R.string.SURVEY_DETAIL_ANSWER_CHOICE));
                    widget.setDataMapper();
                    return widget;
                }
                return new QMTextBlockWidget(mContext, qmContext, styleSheet, object.getString("title"),
                        qmQuickEvent.getQPicContext(), getString(R.string.SURVEY_DETAIL_QUESTION));
            }

            @Override
            public QMWidgetAction<QMObject> getItemClickListener(QMObject object) {
                // Null leaves the row without a tap action: question rows, and every row once the
                // survey is completed.
                if (mCompleted || !(object instanceof QMSurveyAnswer)) {
                    return null;
                }
                return new QMWidgetAction<QMObject>(mContext, object) {
                    @Override
                    public void click(View v, QMObject data) {
                        choose((QMSurveyAnswer) data);
                    }
                };
            }
        };
        mListView.setAdapter(mAdapter);
    }

    /**
     * Checks the answer and clears the other answers of its question.
     */
    void choose(QMSurveyAnswer chosen) {
        for (QMObject row : mRows) {
            // Only answers of the chosen answer's question are touched, so choosing an answer of
            // question A leaves question B's choice as it was; the chosen row itself is matched by
            // reference.
            if (row instanceof QMSurveyAnswer && ((QMSurveyAnswer) row).getSurveyQuestionId().equals(chosen.getSurveyQuestionId())) {
                ((QMSurveyAnswer) row).selected = row == chosen;
            }
        }
        // Rebinds the visible rows so the changed checks are shown.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the chosen answers once every question has one.
     */
    void submit() {
        // Every row that is not an answer is counted as a question.
        int questions = 0;
        final Map<String, String> answers = new LinkedHashMap<>();
        for (QMObject row : mRows) {
            if (row instanceof QMSurveyAnswer) {
                if (((QMSurveyAnswer) row).selected) {
                    // Keyed by question id, so there is one entry per answered question, and the
                    // LinkedHashMap keeps the questions in list order.
                    answers.put(((QMSurveyAnswer) row).getSurveyQuestionId(), row.getString("surveyAnswerId"));
                }
            } else {
                questions++;
            }
        }
        // For example, three questions with answers chosen in two gives 2 < 3, and nothing is
        // sent.
        if (answers.size() < questions) {
            ActivityUtility.showSmartToastMessage(mContext, localer.getString(L.ALERT_SURVEY_ANSWER_ALL_QUESTIONS_MESSAGE));
            return;
        }
        final Context context = mContext;
        final QMGamificationComponent game = (QMGamificationComponent) getQMComponentByName(QMGamificationComponent.getComponentName());
        setLoadingProgressBarVisible(true);
        // Disabled while the request is pending so a second tap cannot send the quiz twice; it is
        // enabled again only on failure.
        mSubmitButton.setEnabled(false);
        game.submitQuiz(new QMBundleCallback<Boolean>() {
            @Override
            public void done(Boolean accepted, final Bundle bundle, final Exception e) {
                if (e == null) {
                    // Responses are stored only when the send raised no exception; on failure
                    // nothing is saved and the survey stays open for another try.
                    getSurveyDAO().saveResponses(mSurveyId, qmQuickEvent.getQMUserManager().getUserAttendeeId(), answers);
                } else {
                    QL.with(qmContext, this).e("Quiz submit: ", e);
                }
                // The callback may run off the main thread, so all view changes are posted to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setLoadingProgressBarVisible(false);
                        if (e == null) {
                            ActivityUtility.showSmartToastMessage(context, game.getCallbackResponseString(bundle));
                            requestReturnToPreviousState();
                        } else {
                            mSubmitButton.setEnabled(true);
                            ActivityUtility.showSmartToastMessage(context, localer.getString(L.LABEL_UNABLE_TO_SEND_SURVEY));
                        }
                    }
                });
            }
        }, mSurveyId, answers);
    }

    private SurveyDAO getSurveyDAO() {
        return ((QMSurveysComponent) getQMComponentByName(QMSurveysComponent.getComponentName())).getSurveyDAO();
    }
}
