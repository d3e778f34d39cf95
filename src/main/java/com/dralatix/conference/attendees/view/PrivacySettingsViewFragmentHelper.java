/*
 * Builds the privacy settings screen as two sections: a title and description block, then a Yes
 * button and a No button. A tap sends the answer through the component, showing a progress dialog
 * while it waits. On success the component hears the screen has closed and the fragment returns to
 * its previous state. On failure an error alert is shown and the screen stays open for another
 * try. onDestroy tells the component the screen closed as well; the component clears its callback
 * on the first call, so only one of these two calls reaches the caller of showPrivacySettings.
 */
package com.dralatix.conference.attendees.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTitleBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.tech2016.R;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;

/**
 * The privacy settings screen: whether other attendees may see the logged-in attendee's profile,
 * answered Yes or No. Once the server has the answer, or when the screen is left, the component
 * hears of it.
 */
public class PrivacySettingsViewFragmentHelper extends QMDetailViewFragmentHelper {

    /**
     * The component both sends the answer to the server and keeps the callback that waits for this
     * screen to close.
     */
    private final QMAttendeesComponent mComponent;
    private final Localer mLocaler;

    public PrivacySettingsViewFragmentHelper(QMAttendeesComponent component) {
        mComponent = component;
        // The localer is taken once here and used for every label and alert text.
        mLocaler = component.getLocaler();
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fragmentManager) {
        QMContext qmContext = mComponent.getQMQuickEvent().getQMContext();
        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<>();
        QMWidgetSection textSection = new QMWidgetSection(context);
        textSection.addWidget(new QMTitleBlockWidget(context, qmContext, styleSheet, mLocaler.getString(L.LABEL_PRIVACY_SETTINGS),
                context.getString(R.string.PRIVACY_SETTINGS_TITLE)));
        textSection.addWidget(new QMTextBlockWidget(context, qmContext, styleSheet, mLocaler.getString(L.LABEL_PRIVACY_SETTINGS_DESCRIPTION),
                null, context.getString(R.string.PRIVACY_SETTINGS_DESCRIPTION)));
        sections.add(textSection);

        QMWidgetSection buttonSection = new QMWidgetSection(context);
        // Yes stands for a visible profile and No for a hidden one; the flag is captured by each
        // button's click action.
        buttonSection.addWidget(getAnswerButton(context, styleSheet, L.LABEL_YES, true));
        buttonSection.addWidget(getAnswerButton(context, styleSheet, L.LABEL_NO, false));
        sections.add(buttonSection);
        return sections;
    }

    private QMButtonWidget getAnswerButton(Context context, QMStyleSheet styleSheet, L text, final boolean visible) {
        // The string resource passed to the button also depends on the visible flag, so each
        // button gets its own.
        QMButtonWidget button = new QMButtonWidget(context, mComponent.getQMQuickEvent().getQMContext(), styleSheet,
                context.getString(visible ? R.string.PRIVACY_SETTINGS_VISIBLE_BUTTON : R.string.PRIVACY_SETTINGS_HIDDEN_BUTTON));
        button.setDataMapper(new QMButtonWidgetDataMapper(mLocaler.getString(text)));
        button.setItemClick(new QMWidgetAction<QMWidget>(context, button) {
            @Override
            public void click(View v, QMWidget data) throws Exception {
                submit(visible);
            }
        });
        return button;
    }

    private void submit(boolean visible) {
        // When the device is not online for this action, nothing is sent, no progress is shown and
        // the screen stays as it is.
        if (!ActivityUtility.isOnlineForAction(mFragment.getActivity())) {
            return;
        }
        // The progress dialog lives in the fragment's child manager and is dismissed in the
        // callback for both outcomes; that callback arrives on the main thread.
        ActivityUtility.showProgressDialog(mFragment.getChildFragmentManager(), "");
        mComponent.submitPrivacySettings(visible, new QMCallback<Boolean>() {
            @Override
            public void done(Boolean submitted, Exception e) {
                ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
                if (submitted) {
                    // The component marks the settings submitted before calling this callback, so
                    // the waiting callback gets true here. The later call from onDestroy then
                    // finds no callback and does nothing.
                    mComponent.onPrivacySettingsClosed();
                    mFragment.requestReturnToPreviousState();
                } else {
                    // A failed send leaves the buttons in place, so the attendee can answer again.
                    new AlertDialog.Builder(mFragment.getActivity())
                            .setTitle(mLocaler.getString(L.ALERT_ERROR_TITLE))
                            .setMessage(mLocaler.getString(L.ALERT_ERROR_MESSAGE))
                            .setPositiveButton(mLocaler.getString(L.BUTTON_OK), null)
                            .show();
                }
            }
        });
    }

    /**
     * Leaving the screen without an answer also lets the log-in go on.
     */
    @Override
    public void onDestroy() {
        // When the screen is left without an answer, the waiting callback gets the stored
        // submitted flag, which is false unless it was submitted earlier.
        mComponent.onPrivacySettingsClosed();
    }
}
