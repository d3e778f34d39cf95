package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;

/**
 * A widget showing one text of its own; subclasses give the layout, find the text view and fill
 * it.
 */
public abstract class QMSingleTextWidget extends QMWidget {

    public QMSingleTextWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String contentDescriptor) {
        super(context, qmContext, styleSheet, contentDescriptor);
    }
}
