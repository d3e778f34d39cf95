/*
 * Wraps one EditText found through the view's ViewHolder: setupView reads it from the tag,
 * styleView colours text and hint, and bindView copies the data mapper's settings into it. setText
 * and setTextChangeListener write to both the mapper and the live field, so a later bind restores
 * the same state. At most one watcher added by this widget is attached at a time.
 */
package com.dralatix.qmactivity.detailwidget.widget.input;

import android.content.Context;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.dralatix.core.QMContext;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.tech2016.R;
import com.dralatix.utility.TextUtility;

/**
 * A text field set up from its QMEditTextDataMapper (text, hint, input type, IME action, masking,
 * listeners, focus). getText gives what is typed in it now. A non-zero layoutResId replaces the
 * widget's own layout, which must hold an EditText with id textfield_edittext.
 */
public class QMEditTextWidget extends QMWidget {

    private final int mLayoutResId;
    private QMEditTextDataMapper mDataMapper;
    private EditText mEditText;
    private TextWatcher mAddedTextWatcher;

    public QMEditTextWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, int layoutResId,
                            String contentDescriptor) {
        super(context, qmContext, styleSheet, contentDescriptor);
        this.mLayoutResId = layoutResId;
    }

    @Override
    protected int getLayout() {
        // Zero means no custom layout, so a layoutResId of 0 gives qm_textfield_widget_dialog.
        return mLayoutResId != 0 ? mLayoutResId : R.layout.qm_textfield_widget_dialog;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        // createView calls this right after inflating, so getView() is the new root and the
        // EditText is looked up once per inflation.
        viewHolder.putViewFromParent(getView(), R.id.textfield_edittext);
        return viewHolder;
    }

    public void setDataMapper(QMEditTextDataMapper dataMapper) {
        this.mDataMapper = dataMapper;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        // A view not made by createView has no holder in its tag; mEditText then keeps its earlier
        // value.
        ViewHolder viewHolder = (ViewHolder) getView().getTag();
        if (viewHolder != null) {
            mEditText = (EditText) viewHolder.get(R.id.textfield_edittext);
        }
    }

    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextColor(mEditText, mStyleSheet.getTitleColor());
        TextUtility.setHintTextColor(mEditText, mStyleSheet.getSubtitleColor());
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);
        // Without a field or a mapper nothing more is bound; the base call above has already set
        // the content description and click action.
        if (mEditText == null || mDataMapper == null) {
            return;
        }
        mEditText.setText(mDataMapper.getText());
        mEditText.setHint(mDataMapper.getHint());
        mEditText.setContentDescription(mDataMapper.getTextViewContentDescription());
        mEditText.setEnabled(mDataMapper.isEditable());
        // A null input type or IME option leaves the value set by the layout.
        if (mDataMapper.getInputType() != null) {
            mEditText.setInputType(mDataMapper.getInputType());
        }
        // Only a true value sets masking; false leaves the current transformation as it is.
        if (mDataMapper.isPasswordMasked()) {
            mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        if (mDataMapper.getImeOptions() != null) {
            mEditText.setImeOptions(mDataMapper.getImeOptions());
        }
        mEditText.setOnEditorActionListener(mDataMapper.getOnEditorActionListener());
        // Goes through addTextWatcher, so binding again with the same watcher does not attach it
        // twice.
        addTextWatcher(mDataMapper.getTextChangeListener());
        if (mDataMapper.getTextShouldRequestFocus()) {
            mEditText.requestFocus();
        }
    }

    /**
     * The field's current text; before the field exists, the mapper's.
     */
    public String getText() {
        if (mEditText != null) {
            return mEditText.getText().toString();
        }
        // Before the field exists this falls back to the mapper's text, or to an empty string when
        // there is none, so this branch never returns null.
        return mDataMapper != null && mDataMapper.getText() != null ? mDataMapper.getText() : "";
    }

    public void setText(String text) {
        if (mDataMapper != null) {
            mDataMapper.setText(text);
        }
        if (mEditText != null) {
            mEditText.setText(text);
        }
    }

    public void requestFocus() {
        if (mEditText != null) {
            mEditText.requestFocus();
        }
    }

    /**
     * Replaces the field's text watcher, at once when the field exists.
     */
    public void setTextChangeListener(TextWatcher textWatcher) {
        if (mDataMapper != null) {
            mDataMapper.setTextChangeListener(textWatcher);
        }
        addTextWatcher(textWatcher);
    }

    private void addTextWatcher(TextWatcher textWatcher) {
        // With no field yet, or the same watcher again, nothing happens here; the mapper still
        // holds the watcher and bindView attaches it later.
        if (mEditText == null || textWatcher == mAddedTextWatcher) {
            return;
        }
        // Removes the watcher added before, so setting A and then B leaves only B listening, and
        // setting null leaves none.
        if (mAddedTextWatcher != null) {
            mEditText.removeTextChangedListener(mAddedTextWatcher);
        }
        mAddedTextWatcher = textWatcher;
        if (textWatcher != null) {
            mEditText.addTextChangedListener(textWatcher);
        }
    }
}
