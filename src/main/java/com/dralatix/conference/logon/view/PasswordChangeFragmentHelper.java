/*
 * Builds three widget sections: the two masked password fields, the rules list, and a Save button.
 * It keeps one rule map that both the rules list and the check on Save read. setPasswordRulesList
 * stores the server's rules and updatePasswordRulesList shows them, so the two are called in that
 * order. getWidgetSections has to run before any update method, because those methods use the
 * widget fields it assigns. Save checks the entries locally through the logon component's
 * validatePassword. Only when no rule fails does it call the hosting fragment's
 * onSubmitNewPassword; otherwise it shows an alert.
 */
package com.dralatix.conference.logon.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.model.PasswordRule.PASSWORD_RULES;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMPasswordRulesWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.tech2016.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the password change form of PasswordChangeFragment: the new password twice, the rules it
 * must keep, and Save. Save checks the rules (and that both entries match) before the fragment
 * sends the password.
 */
public class PasswordChangeFragmentHelper extends QMDetailViewFragmentHelper {

    private final QMQuickEvent mQuickEvent;
    private final QMLogonComponent mLogonComponent;
    private final QMContext mQMContext;
    private final Localer mLocaler;

    /**
     * Null until setUsername is called; it is passed to validatePassword together with the rules.
     */
    private String mUsername;
    /**
     * Holds matches from the start, so the two entries are compared even before the rules arrive.
     */
    private HashMap<PASSWORD_RULES, Integer> mPasswordRules = new HashMap<>();

    /**
     * These three widget fields are null until getWidgetSections builds the form.
     */
    private QMEditTextWidget mPasswordWidget;
    private QMEditTextWidget mConfirmWidget;
    private QMPasswordRulesWidget mPasswordRulesWidget;

    public PasswordChangeFragmentHelper(QMQuickEvent quickEvent, QMLogonComponent logonComponent) {
        mQuickEvent = quickEvent;
        mLogonComponent = logonComponent;
        mQMContext = quickEvent.getQMContext();
        mLocaler = quickEvent.getLocaler();
        // The value 1 switches the rule on, just as a server value would.
        mPasswordRules.put(PASSWORD_RULES.matches, 1);
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fragmentManager) {
        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<>();

        QMWidgetSection passwordSection = new QMWidgetSection(context);
        passwordSection.addWidget(new QMTextBlockWidget(context, mQMContext, styleSheet, mLocaler.getString(L.LABEL_NEW_PASSWORD_MESSAGE),
                mQuickEvent.getQPicContext(), context.getString(R.string.PASSWORD_CHANGE_HEADER)));
        // Both fields come from the same helper, so they differ only in content description and
        // watermark.
        mPasswordWidget = addPasswordField(context, styleSheet, passwordSection, R.string.PASSWORD_CHANGE_PASSWORD_TEXT_BOX, L.LABEL_NEW_PASSWORD_WATERMARK);
        mConfirmWidget = addPasswordField(context, styleSheet, passwordSection, R.string.PASSWORD_CHANGE_CONFIRM_TEXT_BOX, L.LABEL_REENTER_PASSWORD_WATERMARK);
        sections.add(passwordSection);

        QMWidgetSection rulesSection = new QMWidgetSection(context);
        rulesSection.addWidget(new QMTextBlockWidget(context, mQMContext, styleSheet, mLocaler.getString(L.LABEL_PASSWORD_RULE_MESSAGE),
                mQuickEvent.getQPicContext(), context.getString(R.string.PASSWORD_RULES)));
        mPasswordRulesWidget = new QMPasswordRulesWidget(context, mLocaler, mQMContext, styleSheet, context.getString(R.string.PASSWORD_RULES));
        rulesSection.addWidget(mPasswordRulesWidget);
        sections.add(rulesSection);

        QMWidgetSection saveSection = new QMWidgetSection(context);
        QMButtonWidget saveButton = new QMButtonWidget(context, mQMContext, styleSheet, context.getString(R.string.PASSWORD_CHANGE_SAVE_BUTTON));
        saveButton.setDataMapper(new QMButtonWidgetDataMapper(mLocaler.getString(L.BUTTON_SAVE)));
        // A Save click only triggers the check; sending waits until every rule passes.
        saveButton.setItemClick(new QMWidgetAction<QMWidget>(context, saveButton) {
            @Override
            public void click(View v, QMWidget data) throws Exception {
                submitNewPassword();
            }
        });
        saveSection.addWidget(saveButton);
        sections.add(saveSection);
        return sections;
    }

    private QMEditTextWidget addPasswordField(Context context, QMStyleSheet styleSheet, QMWidgetSection section, int contentDescription, L watermark) {
        QMEditTextWidget widget = new QMEditTextWidget(context, mQMContext, styleSheet, 0, context.getString(contentDescription));
        QMEditTextDataMapper mapper = new QMEditTextDataMapper(context.getString(contentDescription), "", mLocaler.getString(watermark), true);
        // Masking and the password input type keep the typed text hidden.
        mapper.setPasswordMasked(true);
        mapper.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        widget.setDataMapper(mapper);
        section.addWidget(widget);
        return widget;
    }

    /**
     * The rules the server gave; they are shown by updatePasswordRulesList.
     */
    public void setPasswordRulesList(Map<PASSWORD_RULES, Integer> rules) {
        // The map is replaced by a copy, so later changes to the caller's map have no effect. The
        // matches entry put in by the constructor is lost unless the given map holds one too.
        mPasswordRules = new HashMap<>(rules);
    }

    /**
     * Shows a row per rule; the rules widget adds matches to the rules.
     */
    public void updatePasswordRulesList() {
        // Shows whatever the map holds at the moment of the call.
        mPasswordRulesWidget.addRules(mPasswordRules);
    }

    /**
     * Marks the given rules as failed and the others as kept.
     */
    public void updateViolatedRules(List<PASSWORD_RULES> violatedRules) {
        // Only rules in the map get marked. When changePassword reports all seven rules, a rule
        // the server never sent gets no row update.
        for (PASSWORD_RULES rule : mPasswordRules.keySet()) {
            mPasswordRulesWidget.updateRule(rule, !violatedRules.contains(rule));
        }
    }

    private void submitNewPassword() {
        // Both entries are read from the fields when Save is clicked.
        String password = mPasswordWidget.getText();
        List<PASSWORD_RULES> violatedRules = mLogonComponent.validatePassword(mPasswordRules, password, mConfirmWidget.getText(), mUsername);
        updateViolatedRules(violatedRules);
        // Sending depends on the hosting fragment being a PasswordChangeFragment, because of the
        // cast. The failure alert's OK button has no listener and only closes the dialog.
        if (violatedRules.isEmpty()) {
            ((PasswordChangeFragment) mFragment).onSubmitNewPassword(password);
        } else {
            new AlertDialog.Builder(mFragment.getActivity())
                    .setTitle(mLocaler.getString(L.ALERT_PASSWORD_RULE_TITLE))
                    .setMessage(mLocaler.getString(L.ALERT_PASSWORD_RULE_FAILURE_MESSAGE))
                    .setPositiveButton(mLocaler.getString(L.BUTTON_OK), null)
                    .show();
        }
    }
}
