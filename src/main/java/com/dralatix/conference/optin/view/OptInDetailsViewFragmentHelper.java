/*
 * Builds the opt-in screen's widgets and sends the attendee's answer. getWidgetSections takes the
 * statement either from the server response carried in the fragment's arguments, which it also
 * caches through the DAO, or from the cached active row, and it remembers the statement id. The
 * two answer buttons built by getAnswerButton then call submit with that id. submit shows a
 * progress dialog and goes through the component's submitOptIn. The callback, run on the main
 * thread, either closes the screen or shows an error alert.
 */
package com.dralatix.conference.optin.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.optin.QMOptInComponent;
import com.dralatix.conference.optin.model.QMOptInStatement;
import com.dralatix.conference.optin.service.QPRESTResponseWrapper;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMOptInDescriptionWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTitleBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.tech2016.R;
import com.dralatix.utility.ActivityUtility;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The opt-in screen: the statement, from the server's answer passed in the arguments
 * (OPTIN_GET_DATA_FROM_WEBSERVICE) or from the database (OPTIN_GET_DATA_FROM_DATABASE), then
 * Continue to opt in or Decline to opt out. Once the server has the answer the screen closes with
 * RESULT_OK.
 */
public class OptInDetailsViewFragmentHelper extends QMDetailViewFragmentHelper {

    private final QMOptInComponent mComponent;
    private final Localer mLocaler;
    /**
     * Set in getWidgetSections and read when a button is clicked. The buttons exist only after
     * that method has run, but the id stays null if the response body could not be parsed.
     */
    private String mOptInStatementId;

    public OptInDetailsViewFragmentHelper(QMOptInComponent component) {
        mComponent = component;
        mLocaler = component.getLocaler();
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fragmentManager) {
        String title = null;
        String statement = null;
        Bundle arguments = mFragment.getArguments();
        if (arguments != null && arguments.getBoolean(QMBundleKeys.OPTIN_GET_DATA_FROM_WEBSERVICE)) {
            // Status 200 is passed only to reuse the wrapper's JSON parsing. getResultJSON ignores
            // the status and returns null for a missing or malformed body.
            JSONObject result = new QPRESTResponseWrapper(200, arguments.getString(QMBundleKeys.OPTIN_WEBSERVICE_REQUEST_RESULT)).getResultJSON();
            if (result != null) {
                // optString gives an empty string for a missing key, so a response lacking one of
                // these fields shows and saves an empty text rather than null.
                mOptInStatementId = result.optString(QPRESTResponseWrapper.OPTIN_STATEMENT_ID);
                title = result.optString(QPRESTResponseWrapper.TITLE);
                statement = result.optString(QPRESTResponseWrapper.STATEMENT);
                // Caching the statement here lets the database branch show the same statement on a
                // later opening without the server.
                mComponent.getOptInStatementDAO().saveOptInStatement(mOptInStatementId, title, statement);
            }
        } else {
            // When nothing was cached, the DAO's fallback object, built without a row, supplies
            // these values.
            QMOptInStatement optInStatement = mComponent.getOptInStatementDAO().getOptInStatement();
            mOptInStatementId = optInStatement.getOptInStatementId();
            title = optInStatement.getTitle();
            statement = optInStatement.getStatement();
        }

        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<>();
        QMWidgetSection statementSection = new QMWidgetSection(context);
        statementSection.addWidget(new QMTitleBlockWidget(context, mComponent.getQMQuickEvent().getQMContext(), styleSheet, title,
                context.getString(R.string.OPTIN_TITLE_TEXT)));
        statementSection.addWidget(new QMOptInDescriptionWidget(context, mComponent.getQMQuickEvent().getQMContext(), styleSheet, statement,
                context.getString(R.string.OPTIN_DESCRIPTION_TEXT)));
        sections.add(statementSection);

        QMWidgetSection buttonSection = new QMWidgetSection(context);
        // Continue passes true and Decline passes false. For example, tapping Decline submits
        // optIn = false for mOptInStatementId.
        buttonSection.addWidget(getAnswerButton(context, styleSheet, L.BUTTON_OPTIN_CONTINUE, R.string.OPTIN_CONTINUE_BUTTON, true));
        buttonSection.addWidget(getAnswerButton(context, styleSheet, L.BUTTON_DECLINE, R.string.OPTIN_DECLINE_BUTTON, false));
        sections.add(buttonSection);
        return sections;
    }

    /**
     * The resource string becomes the button's content description and the localized L text its
     * visible label. The click handler fixes optIn for each button.
     */
    private QMButtonWidget getAnswerButton(Context context, QMStyleSheet styleSheet, L text, int contentDescription, final boolean optIn) {
        QMButtonWidget button = new QMButtonWidget(context, mComponent.getQMQuickEvent().getQMContext(), styleSheet, context.getString(contentDescription));
        button.setDataMapper(new QMButtonWidgetDataMapper(mLocaler.getString(text)));
        button.setItemClick(new QMWidgetAction<QMWidget>(context, button) {
            @Override
            public void click(View v, QMWidget data) throws Exception {
                submit(optIn);
            }
        });
        return button;
    }

    private void submit(boolean optIn) {
        // When this returns false, nothing is sent and no progress dialog is shown.
        if (!ActivityUtility.isOnlineForAction(mFragment.getActivity())) {
            return;
        }
        ActivityUtility.showProgressDialog(mFragment.getChildFragmentManager(), "");
        // The network helper posts this callback to the main thread, so the dialogs and activity
        // calls below are made on the UI thread.
        mComponent.submitOptIn(mOptInStatementId, optIn, new QMCallback<Boolean>() {
            @Override
            public void done(Boolean submitted, Exception e) {
                ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
                if (submitted) {
                    // RESULT_OK tells the activity that started this screen that the answer was
                    // recorded. By this point the component has already set the user's submitted
                    // flag.
                    mFragment.getActivity().setResult(Activity.RESULT_OK);
                    mFragment.requestReturnToPreviousState();
                } else {
                    // On failure the screen stays open, so the attendee can tap a button again.
                    new AlertDialog.Builder(mFragment.getActivity())
                            .setTitle(mLocaler.getString(L.ALERT_ERROR_TITLE))
                            .setMessage(mLocaler.getString(L.ALERT_ERROR_MESSAGE))
                            .setPositiveButton(mLocaler.getString(L.BUTTON_OK), null)
                            .show();
                }
            }
        });
    }
}
