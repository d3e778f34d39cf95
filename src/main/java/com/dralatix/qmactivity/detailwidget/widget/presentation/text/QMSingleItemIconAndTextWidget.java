/*
 * Shows a single line of italic text beside a circular image. The constructor builds the data
 * mapper up front from the text, an image source of any type T, a placeholder resource and the
 * descriptions. styleView applies the mapper's text style and fits the image inside its view, and
 * bindView can tint the image with the header bar colour.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.tech2016.R;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMSingleItemIconAndTextWidget<T> extends QMSmartTextBlockWidget {


    public QMSingleItemIconAndTextWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String data, T imageSrc, int imagePlaceholder,
                                         QPicQMContext mPic, String contentDescription, String imageContentDescription) {
        super(context, qmContext, styleSheet, mPic, contentDescription);

        QMPresentationWidgetDataMapper qmPresentationWidgetDataMapper = new QMPresentationWidgetDataMapper(styleSheet);
        qmPresentationWidgetDataMapper.setTextView1Data(data);
        // The text style uses the normal text size, left alignment, the title colour and italic;
        // styleView reapplies it after the parent styling so these values win.
        qmPresentationWidgetDataMapper.setTextView1Style(new QMWidgetStyle()
                .setTextSize(mContext.getResources().getInteger(R.integer.normal_text_size))
                .setTextAlignment(Gravity.LEFT)
                .setTextColor(styleSheet.getTitleColor())
                .setTextTypeface(Typeface.ITALIC));

        qmPresentationWidgetDataMapper.setImageView1(imageSrc, imagePlaceholder, imageContentDescription, new CropCircleTransformation());
        qmPresentationWidgetDataMapper.setTextView1ContentDescription(contentDescription);
        setDataMapper(qmPresentationWidgetDataMapper);
    }


    @Override
    public void styleView() {
        super.styleView();
        setTextStyle(textView1, dataMapper.getTextView1Style());
        // CENTER_INSIDE scales the image down to fit its view without cropping and never enlarges
        // it.
        imageView1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);

        // mShouldTintLeftImage is inherited state; when it is false the image keeps its own
        // colours.
        if (mShouldTintLeftImage) {
            BitmapDrawableUtility.styleImageView(imageView1, mStyleSheet.getHeaderBarColor());
        }
    }
}
