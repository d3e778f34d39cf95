/*
 * Builds the widget sections of the logon screen and connects their inputs to the logon flow
 * inherited from LogonBaseHelper. The hosting fragment must be attached before getWidgetSections
 * runs, because that method reads the fragment's arguments and a section builder reads its
 * multi-event flag. getWidgetSections stores the context and style sheet in fields that each
 * section builder uses. The builders also keep the username, password and logon button widgets in
 * fields, so listeners, logonFinished and refocus can reach them later. Text watchers enable the
 * logon button only while both fields hold text, and both the button and the keyboard Go action
 * submit the typed credentials.
 */
package com.dralatix.conference.logon.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.button.QMLogonButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.button.QMLogonCancelButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMLogonImageWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.tech2016.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class LogonFragmentHelper extends LogonBaseHelper {

    private QMContext mQMContext;
    private Context mContext;
    private QMStyleSheet mStyleSheet;
    /**
     * Replaced with a fresh list on every getWidgetSections call, so sections from an earlier
     * build are not carried over.
     */
    private ArrayList<QMWidgetSectionInterface> mSections;

    /**
     * Assigned in addLogonInfo and stays null until getWidgetSections has run; refocus and the
     * text watchers dereference it without a check.
     */
    private QMEditTextWidget mUsernameWidget;
    private LogonFragment mLogonFragment;
    private QMEditTextWidget mPasswordWidget;
    private QMButtonWidget mLogonButtonWidget;

    /**
     * Caches the event's QMContext and localizer; qmLocaler is an inherited field that every label
     * lookup below relies on.
     */
    public LogonFragmentHelper(QMQuickEvent event, QMLogonComponent logonComponent){
        super(event, logonComponent);
        mQMContext = event.getQMContext();
        qmLocaler = event.getLocaler();
    }

    @Override
    public void attachFragment(QMFragment qmFragment) {
        super.attachFragment(qmFragment);
        // The cast requires the attached fragment to be a LogonFragment, otherwise it throws
        // ClassCastException.
        mLogonFragment = (LogonFragment)qmFragment;
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject object, FragmentManager fragmentManager) {
        // These fields must be set before any add* builder runs, since each builder reads them
        // instead of taking parameters.
        mContext = context;
        mStyleSheet = styleSheet;
        mSections = new ArrayList<>();
        // Sections are added in display order: logo, optional title, credential fields, buttons,
        // optional password links, optional help text.
        mSections.add(addEventLogoImage());
        Bundle bundle = mLogonFragment.getArguments();
        String dialogTitle = bundle.getString(QMBundleKeys.DIALOG_TITLE);
        String username = bundle.getString("loginUsername");
        // The title section appears only for a non-empty title, so a missing or empty DIALOG_TITLE
        // argument simply drops it.
        if (!TextUtility.isEmpty(dialogTitle)) {
            mSections.add(addLogonTitle(dialogTitle));
        }
        // The fields are built before the logon button, but their watchers read mLogonButtonWidget
        // only when text changes, by which point addLogonCancelButton has assigned it.
        mSections.add(addLogonInfo(username));
        mSections.add(addLogonCancelButton());

        if(qmLogonComponent.getAllowPasswordReset()){
            mSections.add(addPasswordReset());
        }
        // Looked up with an empty default, so a missing instruction label yields "" and the help
        // section is skipped; the section itself reads the label again through getString.
        String helpinstruction = qmLocaler.getContainerString(L.LABEL_LOGON_INSTRUCTION, "");
        if (!TextUtility.isEmpty(helpinstruction)) {
            mSections.add(addHelpInstruction());
        }
        return mSections;
    }

    @Override
    protected void logonFinished(Context context, boolean result, Exception e) {
        // Only a successful logon that needs a password change is diverted here; failures and
        // ordinary successes go straight to the base handling.
        if (result) {
            mFragment.reportAnalytics("success:primary", qmQuickEvent.getQMUserManager().getUserAttendeeId());
            final boolean passwordChangeRequired = qmQuickEvent.getQMUserManager().getNeedChangePassword();
            if(passwordChangeRequired) {
                // The progress dialog is dismissed through runOnUiThread because fragment manager
                // work has to happen on the UI thread.
                mFragment.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
                    }
                });

                QMLogonComponent logOnComp = qmQuickEvent.getQMUserManager().getLogOnComponent();
                Intent intent = logOnComp.getPasswordChangeIntent(context);
                intent.putExtra("activity_title", qmLocaler.getString(L.LABEL_NEW_PASSWORD_TITLE));
                // Forwards the typed username so the password-change screen receives the same
                // account name.
                intent.putExtra("loginUsername", mUsernameWidget.getText());
                // The fragment receives the result under PASSWORD_CHANGE_REQUEST_CODE.
                mFragment.startActivityForResult(intent, LogonFragment.PASSWORD_CHANGE_REQUEST_CODE);
                // Returning here skips super.logonFinished, so the normal completion handling does
                // not run while the password change is pending.
                return;
            }
        }
        super.logonFinished(context, result, e);
    }

    /**
     * The mapper receives two logo sources: the artifact file path under local storage and the
     * drawable resolved by name for this event.
     */
    protected QMWidgetSectionInterface addEventLogoImage(){
        QMWidgetSection logoSection = new QMWidgetSection(mContext);
        QMLogonImageWidget logonImageWidget = new QMLogonImageWidget(mContext, mQMContext, mStyleSheet, qmQuickEvent.getQPicContext(), 0, mContext.getString(R.string.LOGIN_EVENT_LOGO_IMAGE));
        QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        Drawable main_logo = DrawableUtility.getDrawable(mContext, "image_main_logo", qmQuickEvent);
        String file_name = "image_main_logo.png";
        QMFileManager fileManager = new QMFileManagerCore(mContext);
        String path = fileManager.getFilePath(mQMContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, file_name);
        mapper.setImageView1(path, main_logo, mContext.getString(R.string.LOGIN_EVENT_LOGO_IMAGE), null);
        logonImageWidget.setDataMapper(mapper);
        logoSection.addWidget(logonImageWidget);

        return logoSection;
    }

    private QMWidgetSectionInterface addLogonInfo(final String username) {
        final QMWidgetSection info = new QMWidgetSection(mContext);

        mUsernameWidget =  new QMEditTextWidget(mContext, mQMContext, mStyleSheet, 0, mContext.getString(R.string.LOGIN_USERNAME_TEXT_BOX));
        // The final true argument is passed the same way for both username and password fields.
        QMEditTextDataMapper usernameMapper = new QMEditTextDataMapper(mContext.getString(R.string.LOGIN_USERNAME_TEXT_BOX), "",  qmLocaler.getString(L.LABEL_USERNAME), true );
        usernameMapper.setText(username);
        usernameMapper.setTextViewContentDescription(mContext.getString(R.string.LOGIN_USERNAME_TEXT_BOX));
        // Email-address variation plus no-suggestions configures the keyboard for typing account
        // names without autocomplete.
        usernameMapper.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Next moves from username to password; only the password field uses Go, which the editor
        // action listener turns into a submit.
        usernameMapper.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        usernameMapper.setTextChangeListener(getTextChangeListener());
        mUsernameWidget.setDataMapper(usernameMapper);
        info.addWidget(mUsernameWidget);

        mPasswordWidget =  new QMEditTextWidget(mContext, mQMContext, mStyleSheet, 0, mContext.getString(R.string.LOGIN_PASSWORD_TEXT_BOX));
        QMEditTextDataMapper passwordMapper = new QMEditTextDataMapper(mContext.getString(R.string.LOGIN_PASSWORD_TEXT_BOX), "",  qmLocaler.getString(L.LABEL_PASSWORD), true );
        passwordMapper.setTextViewContentDescription(mContext.getString(R.string.LOGIN_PASSWORD_TEXT_BOX));
        // Masking plus the password input variation keeps the typed characters hidden.
        passwordMapper.setPasswordMasked(true);
        passwordMapper.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordMapper.setImeOptions(EditorInfo.IME_ACTION_GO);
        passwordMapper.setOnEditorActionListener(getOnEditorActionListener());
        passwordMapper.setTextChangeListener(getTextChangeListener());
        mPasswordWidget.setDataMapper(passwordMapper);
        info.addWidget(mPasswordWidget);

        // Focus goes to the first field the user still has to fill: with username "" the username
        // field gets focus, with a prefilled username the password field does.
        if(TextUtility.isEmpty(username)) {
            usernameMapper.setTextShouldRequestFocus(true);
        } else {
            passwordMapper.setTextShouldRequestFocus(true);
        }
        return info;
    }

    /**
     * The logon button is always added; the cancel button is added only under the condition below.
     */
    private QMWidgetSectionInterface addLogonCancelButton() {

        QMWidgetSection action = new QMWidgetSection(mContext);

            mLogonButtonWidget = new QMLogonButtonWidget(mContext, mQMContext, mStyleSheet, mContext.getString(R.string.LOGIN_SUBMIT_BUTTON));
            QMButtonWidgetDataMapper logonButtonMapper = new QMButtonWidgetDataMapper(qmLocaler.getString(L.BUTTON_LOGIN));
            mLogonButtonWidget.setDataMapper(logonButtonMapper);
            mLogonButtonWidget.setItemClick(getLogonButtonAction(mLogonButtonWidget));
            // Starts disabled; only the text watchers enable it, once both fields contain text.
            mLogonButtonWidget.setEnabled(false);
            action.addWidget(mLogonButtonWidget);

        // No cancel button for a single-event app with global login
        if(mLogonFragment.isMultiEvent() || !qmQuickEvent.isGlobalLogin()){
            // With multi-event true the cancel button always appears; with a single event it
            // appears only when global login is off.
            QMLogonCancelButtonWidget cancelButtonWidget = new QMLogonCancelButtonWidget(mContext, mQMContext, mStyleSheet, mContext.getString(R.string.LOGIN_CANCEL_BUTTON));
            QMButtonWidgetDataMapper CancelButtonMapper = new QMButtonWidgetDataMapper(qmLocaler.getString(L.BUTTON_CANCEL));
            cancelButtonWidget.setDataMapper(CancelButtonMapper);
            cancelButtonWidget.setItemClick(getCancelButtonAction(cancelButtonWidget));
            action.addWidget(cancelButtonWidget);
        }
        return action;
    }

    /**
     * The create-password link appears only before the first successful logon, while the
     * update-password link is always added.
     */
    private QMWidgetSectionInterface addPasswordReset(){

        QMWidgetSection action = new QMWidgetSection(mContext);
        if(!qmLogonComponent.getHasLoggedInOnce()) {
            QMTextBlockWidget createPasswordButton = new QMTextBlockWidget(mContext, mQMContext, mStyleSheet, qmLocaler.getString(L.BUTTON_CREATE_PASSWORD), qmQuickEvent.getQPicContext(), mContext.getString(R.string.LOGIN_CREATE_PASSWORD_BUTTON));
            createPasswordButton.setItemClick(getCreatePasswordButtonAction(createPasswordButton));
            action.addWidget(createPasswordButton);
        }

        QMTextBlockWidget resetPasswordButton = new QMTextBlockWidget(mContext, mQMContext, mStyleSheet, qmLocaler.getString(L.BUTTON_UPDATE_PASSWORD), qmQuickEvent.getQPicContext(), mContext.getString(R.string.LOGIN_FORGOT_PASSWORD_BUTTON));
        resetPasswordButton.setItemClick(getChangePasswordButtonAction(resetPasswordButton));
        action.addWidget(resetPasswordButton);

        return action;
    }

    /**
     * Centers the title at the normal text size and colors it with the style sheet's subtitle
     * color.
     */
    private QMWidgetSectionInterface addLogonTitle(String title) {

        QMWidgetSection overviewSection = new QMWidgetSection(mContext);

        QMTextBlockWidget titleWidget = null;
        QMWidgetStyle titleWidgetLayout =  new QMWidgetStyle().setTextSize(mContext.getResources().getInteger(R.integer.normal_text_size)).setTextAlignment(Gravity.CENTER).setTextColor(mStyleSheet.getSubtitleColor());

        titleWidget = new QMTextBlockWidget(mContext, mQMContext, mStyleSheet, title, qmQuickEvent.getQPicContext(), titleWidgetLayout, mContext.getString(R.string.LOGIN_TITLE_TEXT_BOX));
        overviewSection.addWidget(titleWidget);

        return overviewSection;
    }

    private QMWidgetSectionInterface addHelpInstruction() {

        QMWidgetSection overviewSection = new QMWidgetSection(mContext);
        QMTextBlockWidget helpInstruction = new QMTextBlockWidget(mContext, mQMContext, mStyleSheet, qmLocaler.getString(L.LABEL_LOGON_INSTRUCTION), qmQuickEvent.getQPicContext(), mContext.getString(R.string.LOGIN_HELP_TEXT_BOX));
        overviewSection.addWidget(helpInstruction);
        return overviewSection;
    }

    /**
     * Reads both fields at click time and hands them to the inherited overload together with the
     * stored context.
     */
    private void submitLogonInfo(){
        String username = mUsernameWidget.getText();
        String password = mPasswordWidget.getText();

        submitLogonInfo(mContext, username, password);
    }

    private QMWidgetAction<QMWidget> getLogonButtonAction(QMWidget qmWidget) {
        return new QMWidgetAction<QMWidget>(mContext, qmWidget) {
            @Override
            public void click(View v, QMWidget data) throws Exception {
               submitLogonInfo();
            }
        };
    }

    /**
     * Cancelling delegates to the host activity, which must be a LogonFragmentActivity for the
     * cast to succeed.
     */
    private QMWidgetAction<QMWidget> getCancelButtonAction(QMWidget qmWidget) {
        return new QMWidgetAction<QMWidget>(mContext, qmWidget) {
            @Override
            public void click(View v, QMWidget data) throws Exception {
                ((LogonFragmentActivity)mLogonFragment.getActivity()).cancelLogin();
            }
        };
    }

    /**
     * Create-password and update-password clicks are both forwarded to the logon fragment, which
     * owns those flows.
     */
    private QMWidgetAction<QMWidget> getCreatePasswordButtonAction(QMWidget qmWidget) {
        return new QMWidgetAction<QMWidget>(mContext, qmWidget) {
            @Override
            public void click(View v, QMWidget data) throws Exception {
                mLogonFragment.createPassword();
            }
        };
    }

    private QMWidgetAction<QMWidget> getChangePasswordButtonAction(QMWidget qmWidget) {
        return new QMWidgetAction<QMWidget>(mContext, qmWidget) {
            @Override
            public void click(View v, QMWidget data) throws Exception {
                mLogonFragment.changePassword();
            }
        };
    }

    /**
     * Each call returns a new watcher; both fields get their own instance, but each one checks
     * both fields, not just the one that changed.
     */
    private TextWatcher getTextChangeListener() {

        return new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Enabled only when neither field is empty: typing "a" into the username while the
                // password is still empty keeps the button disabled until the password gets a
                // character.
                mLogonButtonWidget.setEnabled(!(TextUtility.isEmpty(mUsernameWidget.getText()) || TextUtility.isEmpty(mPasswordWidget.getText())));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        };
    }

    /**
     * Clears the password and puts focus where input is needed next, the password when a username
     * remains, otherwise the username.
     */
    public void refocus(){
        mPasswordWidget.setText("");
        if(mUsernameWidget.getText().length() > 0) {
            mPasswordWidget.requestFocus();
        } else {
            mUsernameWidget.requestFocus();
        }
    }

    /**
     * Returns handled=true only for IME_ACTION_GO, so the editor's default handling still runs for
     * any other action.
     */
    private TextView.OnEditorActionListener getOnEditorActionListener() {
        return new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    // The Go action submits the current field values directly without going
                    // through the logon button.
                    submitLogonInfo();
                    handled = true;
                }

                return handled;
            }
        };
    }

}
