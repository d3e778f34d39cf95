/*
 * Builds the widget sections for a screen where the user enters an email address to request a
 * password. getWidgetSections stores the context and stylesheet in fields and then builds three
 * sections in a fixed order: an email input, a send button and an instruction text. The builder
 * methods read those fields, so they only work after getWidgetSections has set them. The send
 * button's action reads the email widget that addEmailField created, and passes valid text to the
 * hosting PasswordRequestFragment. The instruction text switches to the create-password message
 * when the fragment's arguments carry the create request type.
 */
package com.dralatix.conference.logon.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.view.View;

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
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.tech2016.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

/**
 * Helper class for {@link QMDetailsViewFragment}
 */
public class PasswordRequestFragmentHelper extends QMDetailViewFragmentHelper{

    /**
     * Source of the QM context, the localizer and the picture context used when building widgets.
     */
    private QMQuickEvent mQuickEvent;
    private QMContext mQMContext;
    private Localer mLocaler;
    private QMStyleSheet mStyleSheet;
    /**
     * Set only in getWidgetSections; it stays null until that call, so the add* builders must not
     * run before it.
     */
    private Context mContext;

    /**
     * Kept in a field so the submit action can read the text the user has typed when the button is
     * clicked.
     */
    private QMEditTextWidget mEmailWidget;

    /**
     * Replaced with a new list on each getWidgetSections call.
     */
    private ArrayList<QMWidgetSectionInterface> mSections;

    /**
     * The stylesheet is not taken here; it arrives later through getWidgetSections.
     */
    public PasswordRequestFragmentHelper(final QMQuickEvent quickEvent){
        mQuickEvent = quickEvent;
        mQMContext = quickEvent.getQMContext();
        mLocaler = quickEvent.getLocaler();
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet stylesheet, QMObject qmObject, FragmentManager fragmentManager) {
        mContext = context;
        mStyleSheet = stylesheet;

        // The list order is email field, send button, instruction. Each call rebuilds every
        // widget, which also replaces mEmailWidget.
        mSections = new ArrayList<QMWidgetSectionInterface>();
        mSections.add(addEmailField());
        mSections.add(addSubmitButton());
        mSections.add(addInstruction());

        return mSections;
    }

    protected QMWidgetSectionInterface addEmailField(){
        QMWidgetSection qmWidgetSection = new QMWidgetSection(mContext);

        mEmailWidget = new QMEditTextWidget(mContext, mQMContext, mStyleSheet, 0, mContext.getString(R.string.PASSWORD_REQUEST_EMAIL_TEXT_BOX));

        // The arguments are the widget's key string, an empty initial text and the localized email
        // watermark as the hint.
        QMEditTextDataMapper dataMapper = new QMEditTextDataMapper(
            mContext.getString(R.string.PASSWORD_REQUEST_EMAIL_TEXT_BOX),
            "",
            mLocaler.getString(L.LABEL_EMAIL_ADDRESS_WATERMARK),
            true);

        dataMapper.setTextShouldRequestFocus(true);
        // Asks for an email-address text keyboard and turns off suggestions for this field.
        dataMapper.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        mEmailWidget.setDataMapper(dataMapper);
        qmWidgetSection.addWidget(mEmailWidget);

        return qmWidgetSection;
    }

    protected QMWidgetSectionInterface addSubmitButton(){
        QMWidgetSection qmWidgetSection = new QMWidgetSection(mContext);
        QMButtonWidgetDataMapper acceptButtonData = new QMButtonWidgetDataMapper(mLocaler.getString(L.BUTTON_SEND));

        QMButtonWidget submitButtonWidget = new QMButtonWidget(
                mContext,
                mQMContext,
                mStyleSheet,
                mContext.getString(R.string.PASSWORD_REQUEST_SEND_BUTTON));

        submitButtonWidget.setDataMapper(acceptButtonData);
        // The action is bound to this button widget, and it is only evaluated when the button is
        // clicked.
        submitButtonWidget.setItemClick(getSubmitButtonWidgetAction(submitButtonWidget));
        qmWidgetSection.addWidget(submitButtonWidget);
        return qmWidgetSection;
    }

    /**
     * The anonymous action reads mEmailWidget when it is clicked, not when it is created, so it
     * always checks the text currently in the field.
     */
    protected QMWidgetAction<QMWidget> getSubmitButtonWidgetAction(QMWidget qmWidget){
        return new QMWidgetAction<QMWidget>(mContext, qmWidget){
            @Override
            public void click(View v, QMWidget qmWidget) throws Exception {
                if(TextUtility.isEmailValid(mEmailWidget.getText())){
                    ((PasswordRequestFragment)mFragment).submitEmailAddress(mEmailWidget.getText());
                }else{
                    // Invalid input is not submitted; the user only sees a localized toast.
                    ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.LABEL_INVALID_EMAIL));
                }
            }
        };
    }

    protected QMWidgetSectionInterface addInstruction(){
        // The update-password message is the default. It is kept when no fragment is attached or
        // when the argument holds any other type.
        L instructionStringKey = L.LABEL_UPDATE_PASSWORD_MESSAGE;
        if(mFragment != null){
            // Bundle.getInt returns 0 when the key is absent, so missing arguments leave the
            // update message unless CREATE_PASSWORD_REQUEST_TYPE is 0. A non-null fragment must
            // have non-null arguments, or this line throws.
            if(mFragment.getArguments().getInt("p4ssw0rdRequestType") == PasswordRequestFragment.CREATE_PASSWORD_REQUEST_TYPE){
                instructionStringKey = L.LABEL_CREATE_PASSWORD_MESSAGE;
            }
        }
        QMWidgetSection qmWidgetSection = new QMWidgetSection(mContext);
        QMTextBlockWidget field;
        String instructionText = mLocaler.getString(instructionStringKey);
        field = new QMTextBlockWidget(
                mContext,
                mQuickEvent.getQMContext(),
                mStyleSheet,
                instructionText,
                mQuickEvent.getQPicContext(),
                mContext.getString(R.string.PASSWORD_REQUEST_INSTRUCTION_TEXT_BOX));
        qmWidgetSection.addWidget(field);
        return qmWidgetSection;
    }
}
