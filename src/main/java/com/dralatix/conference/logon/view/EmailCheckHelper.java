/*
 * Builds an email-check logon screen as four widget sections: logo, title, email field and submit
 * button. Submitting, by button or by the keyboard's Go action, validates the trimmed email and
 * asks the logon component which usernames are registered for it. The Integer callback then routes
 * the user: codes 1 and 2 replace the content with the logon fragment, 3 starts the sign-up
 * activity, and any other code shows an error dialog. mEmailWidget is created while the sections
 * are built, so getWidgetSections must run before any submit. The helper works through the
 * fragment it is attached to (mFragment) for dialogs, arguments and navigation.
 */
package com.dralatix.conference.logon.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMLogonImageWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTitleBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.tech2016.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class EmailCheckHelper extends QMDetailViewFragmentHelper {

    /**
     * Supplies the context, style sheet, localizer and picture context used to build every widget.
     */
    private QMQuickEvent qmQuickEvent;
    /**
     * Set only in addEmailField; the submit path and the callback read the entered address from
     * it.
     */
    private QMEditTextWidget mEmailWidget;
    private QMLogonComponent qmLogonComponent;
    private Localer qmLocaler;
    private QMContext qmContext;
    private QMStyleSheet qmStyleSheet;

    /**
     * Caches the context, style sheet and localizer from the event once, so each section builder
     * can reuse them.
     */
    public EmailCheckHelper(QMQuickEvent quickEvent, QMLogonComponent component){
        qmQuickEvent = quickEvent;
        qmLogonComponent = component;
        qmContext = qmQuickEvent.getQMContext();
        qmStyleSheet = qmQuickEvent.getStyleSheet();
        qmLocaler = qmQuickEvent.getLocaler();
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(final Context context, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fragmentManager) {
        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<QMWidgetSectionInterface>();
        sections.add(addLogo(context));
        sections.add(addTitle(context));
        sections.add(addEmailField(context));
        sections.add(submitButton(context, fragmentManager));
        return sections;
    }

    private QMWidgetSectionInterface addTitle(final Context context){
        QMWidgetSection section = new QMWidgetSection(context);
        // The title is localized, while the second text is a string resource from the app.
        QMTitleBlockWidget widget = new QMTitleBlockWidget(context, qmContext, qmStyleSheet, qmLocaler.getString(L.LABEL_SELF_SIGN_UP_INSTRUCTIONS_TXT), context.getString(R.string.SELF_SIGNUP_EMAIL_CHECK_INSTRUCTION));
        section.addWidget(widget);
        return section;
    }

    private QMWidgetSectionInterface submitButton(final Context context, final FragmentManager fragmentManager){
        QMWidgetSection section = new QMWidgetSection(context);
        QMButtonWidgetDataMapper acceptButtonData = new QMButtonWidgetDataMapper(qmLocaler.getString(L.BUTTON_NEXT));
        // The widget gets a resource label, but the data mapper set next carries the localized
        // "next" text.
        QMButtonWidget submitButtonWidget = new QMButtonWidget(context, qmContext, qmStyleSheet, context.getString(R.string.PASSWORD_CHANGE_SAVE_BUTTON));
        submitButtonWidget.setDataMapper(acceptButtonData);
        submitButtonWidget.setItemClick(getSubmitButtonWidgetAction(context, submitButtonWidget, fragmentManager));
        section.addWidget(submitButtonWidget);
        return section;
    }

    /**
     * Protected so a subclass can replace the click behaviour; the default ignores the clicked
     * widget and runs the same submit used by the keyboard action.
     */
    protected QMWidgetAction<QMWidget> getSubmitButtonWidgetAction(
            final Context context, QMWidget qmWidget,
            final FragmentManager fragmentManager) {
        return new QMWidgetAction<QMWidget>(context, qmWidget) {
            @Override
            public void click(View v, QMWidget data)
                    throws Exception {
                submitLogon(context);
            }
        };

    }

    /**
     * Shared entry point for the button and the Go key. An email that fails
     * TextUtility.isEmailValid shows the missing-username alert instead of a lookup. If the email
     * is valid but ActivityUtility.isOnlineForAction returns false, this method itself does
     * nothing further.
     */
    private void submitLogon(final Context context){
        final String email = mEmailWidget.getText().trim();
        if(TextUtility.isEmailValid(email)){

            if (ActivityUtility.isOnlineForAction(context)) {
                // The progress dialog goes on the child fragment manager; the callback dismisses
                // it from there.
                ActivityUtility.showProgressDialog(mFragment.getChildFragmentManager(), "");
                // Navigation uses the fragment's own manager, not the child one, so the logon
                // fragment replaces this screen's container.
                qmLogonComponent.getRegisteredUsername(getEmailCheckCallback(context, mFragment.getFragmentManager()),  mEmailWidget.getText().trim());
            }
        }else {
            showDialog(context, qmLocaler.getString(L.ALERT_FIELD_MISSING_TITLE), qmLocaler.getString(L.ALERT_MISSING_USERNAME));
        }
    }

    /**
     * The callback dismisses the progress dialog first, then branches on the response code.
     */
    protected QMCallback<Integer> getEmailCheckCallback(final Context context, final FragmentManager fragmentManager){
        return new QMCallback<Integer>(){
            @Override
            public void done(Integer response, Exception e) {
                ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
                switch (response) {
                    case 1:
                    case 2: {
                        // Known user: continue on the logon screen
                        Bundle bundle = mFragment.getArguments();
                        // The username is stored in the fragment's arguments bundle, which is then
                        // passed to the logon fragment, so that screen receives the email that was
                        // checked.
                        bundle.putString("loginUsername", mEmailWidget.getText().trim());
                        QMFragment logFrag = qmLogonComponent.getLogonFragment(bundle);
                        fragmentManager.beginTransaction().replace(R.id.content, logFrag).commit();
                    }
                    break;
                    case 3: {
                        // Unknown user: open the sign up screen
                        Intent intent = qmLogonComponent.getSignupIntent(context, mEmailWidget.getText().trim(), mFragment.getArguments());
                        // The result comes back to the fragment under
                        // EmailCheckFragment.SIGNUP_REQUEST_CODE.
                        mFragment.startActivityForResult(intent,
                                EmailCheckFragment.SIGNUP_REQUEST_CODE);
                    }
                    break;
                    default: {
                        showDialog(context, qmLocaler.getString(L.ALERT_INVALID_USER_NAME_TITLE), qmLocaler.getString(L.ALERT_INVALID_USER_NAME_MESSAGE));
                    }
                }
            }};
    }

    /**
     * Posts the dialog through runOnUiThread, so callers do not have to be on the UI thread; the
     * OK button has no listener and just closes it.
     */
    private void showDialog(final Context context, final String title, final String message){
        mFragment.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                .setTitle(title)
                .setPositiveButton(qmLocaler.getString(L.BUTTON_OK), null)
                .setMessage(message).show();
            }
        });
    }

    private QMWidgetSectionInterface addEmailField(final Context context){
        QMWidgetSection section = new QMWidgetSection(context);
        // "EmailField" here must match the key given to the data mapper below.
        mEmailWidget = new QMEditTextWidget(context, qmContext, qmStyleSheet, 0, "EmailField");
        // Starts empty and shows a localized email watermark.
        QMEditTextDataMapper emailField = new QMEditTextDataMapper("EmailField", "", qmLocaler.getString(L.LABEL_EMAIL_ADDRESS_WATERMARK), true);
        emailField.setOnEditorActionListener(getOnEditorActionListener(context));
        // Go as the IME action is what the editor listener below reacts to.
        emailField.setImeOptions(EditorInfo.IME_ACTION_GO);
        mEmailWidget.setDataMapper(emailField);
        section.addWidget(mEmailWidget);
        return section;
    }

    /**
     * Only IME_ACTION_GO submits and reports the event handled; any other action returns false and
     * is left to the default handling.
     */
    private TextView.OnEditorActionListener getOnEditorActionListener(final Context context) {
        return new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    submitLogon(context);
                    handled = true;
                }
                return handled;
            }
        };
    }

    /**
     * Gives the data mapper two logo sources: the file path of "image_main_logo.png" in the
     * Artifacts storage folder, and a drawable resolved by name.
     */
    private QMWidgetSectionInterface addLogo(final Context context){
        QMWidgetSection section = new QMWidgetSection(context);
        QMLogonImageWidget widget = new QMLogonImageWidget(context, qmContext, qmStyleSheet, qmQuickEvent.getQPicContext(), 0, context.getString(R.string.LOGIN_EVENT_LOGO_IMAGE));
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper<>(qmStyleSheet);
        Drawable main_logo = DrawableUtility.getDrawable(context, "image_main_logo", qmQuickEvent);
        String imageName = "image_main_logo.png";
        QMFileManager fileManager = new QMFileManagerCore(context);

        // Only the path is computed here; the code does not check whether the file exists.
        String imagePath = fileManager.getFilePath(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, imageName);

        dataMapper.setImageView1(imagePath, main_logo, context.getString(R.string.LOGIN_EVENT_LOGO_IMAGE), null);

        widget.setDataMapper(dataMapper);
        section.addWidget(widget);
        return section;
    }
}
