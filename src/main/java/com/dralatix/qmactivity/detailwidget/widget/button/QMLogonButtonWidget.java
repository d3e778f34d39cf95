/*
 * Fades the button to half opacity while it is disabled. The alpha is set whenever enabled changes
 * on a live button and again whenever the view is styled, so a newly created view gets the same
 * alpha.
 */
package com.dralatix.qmactivity.detailwidget.widget.button;

import android.content.Context;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;

/**
 * The logon screen's submit button; it is drawn faded while disabled.
 */
public class QMLogonButtonWidget extends QMButtonWidget {

    private static final float DISABLED_ALPHA = 0.5f;

    public QMLogonButtonWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String contentDescriptor) {
        super(context, qmContext, styleSheet, contentDescriptor);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Before the view exists there is no button; styleView applies the alpha later from
        // isEnabled.
        if (mButton != null) {
            mButton.setAlpha(enabled ? 1f : DISABLED_ALPHA);
        }
    }

    @Override
    public void styleView() {
        super.styleView();
        mButton.setAlpha(isEnabled() ? 1f : DISABLED_ALPHA);
    }
}
