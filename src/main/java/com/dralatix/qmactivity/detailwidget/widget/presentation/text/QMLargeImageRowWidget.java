/*
 * Base of the rows that pair a large image with a title and a subtitle. styleView colours the
 * first text view with the title colour and the second with the subtitle colour. bindView fills
 * both text views and the image from the mapper, then shows the action view only in list mode.
 * Subclasses are expected to assign textView1, textView2, imageView1 and actionView before these
 * run.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMPresentationWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * Row with a large image (placeholder mPlaceholderDrawable) above or beside two text rows, and an
 * action view shown when the row sits in a list. Subclasses give the layout and find its views.
 */
public abstract class QMLargeImageRowWidget<T> extends QMPresentationWidget<T> {

    protected Localer mLocaler;
    protected Drawable mPlaceholderDrawable;
    /**
     * Fixed at construction; bindView uses it to choose VISIBLE or GONE for actionView.
     */
    protected boolean mIsList;
    protected View actionView;

    public QMLargeImageRowWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext pic,
                                 Localer localer, T qmObject, Drawable placeholderDrawable, boolean isList,
                                 String contentDescriptor) {
        super(context, qmContext, styleSheet, pic, qmObject, contentDescriptor);
        this.mLocaler = localer;
        this.mPlaceholderDrawable = placeholderDrawable;
        this.mIsList = isList;
    }

    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextColor(textView1, mStyleSheet.getTitleColor());
        TextUtility.setTextColor(textView2, mStyleSheet.getSubtitleColor());
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);
        // The number picks the mapper slot for the view: slot 1 feeds textView1 and slot 2 feeds
        // textView2.
        bindTextView(textView1, 1);
        bindTextView(textView2, 2);
        bindImageView(imageView1);
        // GONE rather than INVISIBLE, so outside a list the action view takes no space in the
        // layout.
        TextUtility.setViewVisibility(actionView, mIsList ? View.VISIBLE : View.GONE);
    }
}
