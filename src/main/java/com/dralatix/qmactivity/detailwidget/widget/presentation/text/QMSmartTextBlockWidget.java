package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.util.TypedValue;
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
 * A block of text with an optional image on its left, both from the data mapper; the image view
 * is hidden when no image is mapped. A bundled image (a resource id) may be tinted by subclasses,
 * which mShouldTintLeftImage tells after each bind.
 */
public class QMSmartTextBlockWidget extends QMPresentationWidget<Object> {

    protected boolean mShouldTintLeftImage;

    public QMSmartTextBlockWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext pic,
                                  String contentDescriptor) {
        super(context, qmContext, styleSheet, pic, null, contentDescriptor);
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_smart_text_block_widget;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.putViewFromParent(getView(), R.id.leftImage);
        viewHolder.putViewFromParent(getView(), R.id.textView1);
        return viewHolder;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        ViewHolder viewHolder = (ViewHolder) getView().getTag();
        if (viewHolder != null) {
            imageView1 = (ImageView) viewHolder.get(R.id.leftImage);
            textView1 = (TextView) viewHolder.get(R.id.textView1);
        }
    }

    /**
     * Normal-size text in title colour, then the mapper's own style for the text.
     */
    @Override
    public void styleView() {
        super.styleView();
        if (textView1 != null) {
            textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, mContext.getResources().getInteger(R.integer.normal_text_size));
        }
        TextUtility.setTextColor(textView1, mStyleSheet.getTitleColor());
        if (dataMapper != null) {
            setTextStyle(textView1, dataMapper.getTextView1Style());
        }
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);
        bindTextView(textView1, 1);
        bindImageView(imageView1);
        mShouldTintLeftImage = dataMapper != null && dataMapper.getImageView1Source() instanceof Integer;
    }
}
