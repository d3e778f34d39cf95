package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.core.QMContext;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.tech2016.R;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * The event logo at the top of the logon screens, from the data mapper's image. A non-zero
 * layoutResId replaces the widget's own layout, which must hold an ImageView with id imageView.
 */
public class QMLogonImageWidget extends QMPresentationWidget<Object> {

    private final int mLayoutResId;

    public QMLogonImageWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext pic,
                              int layoutResId, String contentDescriptor) {
        super(context, qmContext, styleSheet, pic, null, contentDescriptor);
        this.mLayoutResId = layoutResId;
    }

    @Override
    protected int getLayout() {
        return mLayoutResId != 0 ? mLayoutResId : R.layout.qm_logon_image_widget;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.putViewFromParent(getView(), R.id.imageView);
        return viewHolder;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        ViewHolder viewHolder = (ViewHolder) getView().getTag();
        if (viewHolder != null) {
            imageView1 = (ImageView) viewHolder.get(R.id.imageView);
        }
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);
        bindImageView(imageView1);
    }
}
