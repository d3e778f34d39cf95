/*
 * Shows a given string as a smart text block whose mapper is built once, in the constructor. The
 * short constructor supplies a default style and delegates to the full one. The full constructor
 * puts the text, its content description and the style into the first text slot. The parent's
 * styleView sets its own size and colour first, then applies this mapper style over them.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.Gravity;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.tech2016.R;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * A fixed block of text, by default normal-size, left-aligned and in body text colour.
 */
public class QMTextBlockWidget extends QMSmartTextBlockWidget {

    public QMTextBlockWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String data,
                             QPicQMContext pic, String contentDescriptor) {
        // Default style: the normal_text_size resource, Gravity.LEFT and the body text colour.
        // This colour replaces the title colour the parent applies first.
        this(context, qmContext, styleSheet, data, pic, new QMWidgetStyle()
                .setTextSize(context.getResources().getInteger(R.integer.normal_text_size))
                .setTextAlignment(Gravity.LEFT)
                .setTextColor(styleSheet.getBodyTextColor()), contentDescriptor);
    }

    public QMTextBlockWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String data,
                             QPicQMContext pic, QMWidgetStyle style, String contentDescriptor) {
        super(context, qmContext, styleSheet, pic, contentDescriptor);
        // The mapper is set once here, so the text stays as given for the life of the widget.
        QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper(styleSheet);
        mapper.setTextView1Data(data);
        mapper.setTextView1ContentDescription(contentDescriptor);
        mapper.setTextView1Style(style);
        setDataMapper(mapper);
    }
}
