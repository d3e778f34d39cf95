/*
 * Builds a standard row from the qm_standard_row_widget layout. createWidgetViewHolder looks up
 * the eight views once and puts them in a ViewHolder. setupView reads that holder back from the
 * view's tag into the fields that styleView and bindView use. Each bindView fills the three text
 * rows and the left image. It finishes with showRightView, which subclasses override to reveal the
 * right area.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.core.QMContext;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMPresentationWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.tech2016.R;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * List or detail row for one object: a left image, up to three text rows and a right area with a
 * badge text, a corner indicator and an overflow button. Each bind rebuilds the data mapper from
 * the object held now; the right area is hidden unless showRightView says otherwise.
 */
public class QMStandardRowWidget<T> extends QMPresentationWidget<T> {

    protected TextView rightTextView;
    protected ImageView rightMenuView;
    protected ImageView rightTopCornerIndicator;
    /**
     * The whole right area; showRightView sets its visibility.
     */
    protected View mRightActionView;

    public QMStandardRowWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext pic,
                               T qmObject, String contentDescriptor) {
        super(context, qmContext, styleSheet, pic, qmObject, contentDescriptor);
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_standard_row_widget;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.putViewFromParent(getView(), R.id.leftImage);
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow1);
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow2);
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow3);
        viewHolder.putViewFromParent(getView(), R.id.rowRightAction);
        viewHolder.putViewFromParent(getView(), R.id.rightBadge);
        viewHolder.putViewFromParent(getView(), R.id.topRightImage);
        viewHolder.putViewFromParent(getView(), R.id.rightOverflowMenu);
        return viewHolder;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        // The holder comes from the view's tag. When no holder is stored there, every view field
        // keeps its previous value, which may be null.
        ViewHolder viewHolder = (ViewHolder) getView().getTag();
        if (viewHolder != null) {
            imageView1 = (ImageView) viewHolder.get(R.id.leftImage);
            textView1 = (TextView) viewHolder.get(R.id.multiTextRow1);
            textView2 = (TextView) viewHolder.get(R.id.multiTextRow2);
            textView3 = (TextView) viewHolder.get(R.id.multiTextRow3);
            mRightActionView = viewHolder.get(R.id.rowRightAction);
            rightTextView = (TextView) viewHolder.get(R.id.rightBadge);
            rightTopCornerIndicator = (ImageView) viewHolder.get(R.id.topRightImage);
            rightMenuView = (ImageView) viewHolder.get(R.id.rightOverflowMenu);
        }
    }

    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextColor(textView1, mStyleSheet.getTitleColor());
        TextUtility.setTextColor(textView2, mStyleSheet.getSubtitleColor());
        // The third row shares the subtitle colour with the second row.
        TextUtility.setTextColor(textView3, mStyleSheet.getSubtitleColor());
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);
        // This runs before the bindTextView and bindImageView calls, which read the mapper it
        // builds.
        setDataMapper();
        bindTextView(textView1, 1);
        bindTextView(textView2, 2);
        bindTextView(textView3, 3);
        bindImageView(imageView1);
        // Called last, so an override sees all rows and the image already bound.
        showRightView();
    }

    /**
     * Rows with something on the right show mRightActionView; the plain row hides it.
     */
    public void showRightView() {
        // GONE, so the hidden area takes no space. An override that shows the area should not call
        // this afterwards, or the area is hidden again.
        TextUtility.setViewVisibility(mRightActionView, View.GONE);
    }
}
