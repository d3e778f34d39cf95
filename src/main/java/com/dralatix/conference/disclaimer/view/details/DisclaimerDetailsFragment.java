/*
 * Builds the disclaimer screen from two widget sections: the active disclaimer's body text, then
 * an accept and a decline button. initData installs a helper whose section builder ignores the
 * passed object and reads the disclaimer from the component, and the "containerDisclaimer"
 * argument only switches the button labels. A tap on accept records that the user has seen the
 * disclaimer before the activity result is set, and either tap then asks to return to the previous
 * state.
 */
package com.dralatix.conference.disclaimer.view.details;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.disclaimer.model.QMDisclaimer;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.tech2016.R;

import java.util.ArrayList;

/**
 * Shows the active disclaimer with Accept and Decline (Continue and Back when opened from a
 * container). Accepting marks it seen for the event and closes with RESULT_OK; declining closes
 * with RESULT_CANCELED.
 */
public class DisclaimerDetailsFragment extends QMDetailsViewFragment {

    @Override
    protected void initData() {
        super.initData();
        // Assigned after super.initData runs, so this helper, whose builder ignores qmObject, is
        // the one attached to the fragment.
        mDetailViewFragmentHelper = new QMDetailViewFragmentHelper() {
            @Override
            public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fragmentManager) {
                return getDisclaimerSections(context, styleSheet);
            }
        };
        mDetailViewFragmentHelper.attachFragment(this);
    }

    private ArrayList<QMWidgetSectionInterface> getDisclaimerSections(Context context, QMStyleSheet styleSheet) {
        QMDisclaimer disclaimer = ((QMDisclaimerComponent) qmComponent).getActiveDisclaimer();
        // The body is copied into a local before invalidate is called on the object; a null or
        // empty body shows the localized default text instead.
        String body = disclaimer.getBody();
        disclaimer.invalidate();
        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<>();
        QMWidgetSection bodySection = new QMWidgetSection(context);
        bodySection.addWidget(new QMTextBlockWidget(context, qmContext, styleSheet,
                TextUtils.isEmpty(body) ? localer.getString(L.CONTENT_DISCLAIMER_BODY_DEFAULT) : body,
                null, context.getString(R.string.DISCLAIMER_BODY_TEXT)));
        sections.add(bodySection);

        // Missing arguments count as not opened from a container, so the labels fall back to
        // Accept and Decline.
        boolean fromContainer = getArguments() != null && getArguments().getBoolean("containerDisclaimer");
        QMWidgetSection buttonSection = new QMWidgetSection(context);
        buttonSection.addWidget(getAnswerButton(context, styleSheet, fromContainer ? L.BUTTON_DISCLAIMER_CONTINUE : L.BUTTON_DISCLAIMER_ACCEPT,
                R.string.DISCLAIMER_ACCEPT_BUTTON, true));
        buttonSection.addWidget(getAnswerButton(context, styleSheet, fromContainer ? L.BUTTON_DISCLAIMER_BACK : L.BUTTON_DISCLAIMER_DECLINE,
                R.string.DISCLAIMER_DECLINE_BUTTON, false));
        sections.add(buttonSection);
        return sections;
    }

    /**
     * accept decides both the result code and whether the seen flag is set; text is a localized
     * label key and contentDescription a string resource id for the widget.
     */
    private QMButtonWidget getAnswerButton(Context context, QMStyleSheet styleSheet, L text, int contentDescription, final boolean accept) {
        QMButtonWidget button = new QMButtonWidget(context, qmContext, styleSheet, context.getString(contentDescription));
        button.setDataMapper(new QMButtonWidgetDataMapper(localer.getString(text)));
        button.setItemClick(new QMWidgetAction<QMWidget>(context, button) {
            @Override
            public void click(View v, QMWidget data) throws Exception {
                if (accept) {
                    ((QMDisclaimerComponent) qmComponent).setUserHasSeenDisclaimer(true);
                }
                // The result is set before requestReturnToPreviousState, so the opener gets
                // RESULT_OK for accept and RESULT_CANCELED for decline.
                getActivity().setResult(accept ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                requestReturnToPreviousState();
            }
        });
        return button;
    }
}
