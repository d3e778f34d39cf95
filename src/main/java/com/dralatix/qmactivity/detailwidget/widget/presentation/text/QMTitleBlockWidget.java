/*
 * Shows a title by passing the title string, no picture context and a title style to the text
 * block constructor.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.tech2016.R;

/**
 * A title: large, centred, bold text in title colour.
 */
public class QMTitleBlockWidget extends QMTextBlockWidget {

    public QMTitleBlockWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String title,
                              String contentDescriptor) {
        // Large size, Gravity.CENTER, title colour and Typeface.BOLD replace the text block's
        // normal-size, left-aligned, body-coloured default.
        super(context, qmContext, styleSheet, title, null, new QMWidgetStyle()
                .setTextSize(context.getResources().getInteger(R.integer.large_text_size))
                .setTextAlignment(Gravity.CENTER)
                .setTextColor(styleSheet.getTitleColor())
                .setTextTypeface(Typeface.BOLD), contentDescriptor);
    }
}
