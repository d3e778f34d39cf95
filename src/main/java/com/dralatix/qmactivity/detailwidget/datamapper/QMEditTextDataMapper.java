/*
 * Carries the settings of one edit field from the code that builds it to the widget that shows it.
 * Key, hint and editability are fixed at construction. The text and every other setting can be
 * changed afterwards through setters.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

import android.text.TextWatcher;
import android.widget.TextView;

/**
 * What an edit-text widget shows and how it takes input: its key, text, hint, whether it can be
 * edited, input type, IME action, listeners, masking and whether it asks for focus.
 */
public class QMEditTextDataMapper {

    private final String mKey;
    /**
     * The only constructor value that also has a setter.
     */
    private String mText;
    private final String mHint;
    private final boolean mEditable;
    private String mTextViewContentDescription;
    /**
     * Input type and IME options are boxed so that null means never set, as distinct from 0; their
     * setters take a plain int.
     */
    private Integer mInputType;
    private Integer mImeOptions;
    /**
     * Null unless set, so by default no listener is attached.
     */
    private TextWatcher mTextChangeListener;
    private TextView.OnEditorActionListener mOnEditorActionListener;
    /**
     * Both flags default to false: the text is shown unmasked and the field does not ask for focus
     * unless set.
     */
    private boolean mPasswordMasked;
    private boolean mTextShouldRequestFocus;

    public QMEditTextDataMapper(String key, String text, String hint, boolean editable) {
        this.mKey = key;
        this.mText = text;
        this.mHint = hint;
        this.mEditable = editable;
    }

    public String getKey() {
        return mKey;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public String getHint() {
        return mHint;
    }

    public boolean isEditable() {
        return mEditable;
    }

    public String getTextViewContentDescription() {
        return mTextViewContentDescription;
    }

    public void setTextViewContentDescription(String contentDescription) {
        this.mTextViewContentDescription = contentDescription;
    }

    /**
     * Null until setInputType has been called.
     */
    public Integer getInputType() {
        return mInputType;
    }

    public void setInputType(int inputType) {
        this.mInputType = inputType;
    }

    /**
     * Null until setImeOptions has been called.
     */
    public Integer getImeOptions() {
        return mImeOptions;
    }

    public void setImeOptions(int imeOptions) {
        this.mImeOptions = imeOptions;
    }

    public TextWatcher getTextChangeListener() {
        return mTextChangeListener;
    }

    public void setTextChangeListener(TextWatcher textChangeListener) {
        this.mTextChangeListener = textChangeListener;
    }

    public TextView.OnEditorActionListener getOnEditorActionListener() {
        return mOnEditorActionListener;
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        this.mOnEditorActionListener = listener;
    }

    public boolean isPasswordMasked() {
        return mPasswordMasked;
    }

    public void setPasswordMasked(boolean passwordMasked) {
        this.mPasswordMasked = passwordMasked;
    }

    public boolean getTextShouldRequestFocus() {
        return mTextShouldRequestFocus;
    }

    public void setTextShouldRequestFocus(boolean shouldRequestFocus) {
        this.mTextShouldRequestFocus = shouldRequestFocus;
    }
}
