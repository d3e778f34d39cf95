/*
 * Restyles the base button after its header bar colours are applied, giving it a transparent
 * background and title-coloured text; because these calls come after super.styleView, they win.
 */
package com.dralatix.qmactivity.detailwidget.widget.button;

import android.content.Context;
import android.graphics.Color;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;

/**
 * The logon screen's cancel button: plain text in title colour, no fill.
 */
public class QMLogonCancelButtonWidget extends QMButtonWidget {

    public QMLogonCancelButtonWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String contentDescriptor) {
        super(context, qmContext, styleSheet, contentDescriptor);
    }

    @Override
    public void styleView() {
        super.styleView();
        mButton.setBackgroundColor(Color.TRANSPARENT);
        mButton.setTextColor(mStyleSheet.getTitleColor());
    }
}
