package com.dralatix.qmactivity.detailwidget.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.dralatix.core.QMContext;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.tech2016.R;

/**
 * A full-width button labelled from its data mapper, in the header bar colours. Its item click
 * action runs on a tap; while disabled it takes none.
 */
public class QMButtonWidget extends QMWidget {

    protected Button mButton;
    protected QMButtonWidgetDataMapper mDataMapper;
    private boolean mEnabled = true;

    public QMButtonWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String contentDescriptor) {
        super(context, qmContext, styleSheet, contentDescriptor);
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_button_widget;
    }

    /**
     * The layout's root is the button itself, so the holder keeps nothing.
     */
    @Override
    public ViewHolder createWidgetViewHolder() {
        return new ViewHolder();
    }

    public void setDataMapper(QMButtonWidgetDataMapper dataMapper) {
        this.mDataMapper = dataMapper;
    }

    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
        if (mButton != null) {
            mButton.setEnabled(enabled);
        }
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        mButton = (Button) getView();
    }

    @Override
    public void styleView() {
        super.styleView();
        mButton.setBackgroundColor(mStyleSheet.getHeaderBarColor());
        mButton.setTextColor(mStyleSheet.getHeaderTitleColor());
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);
        if (mDataMapper != null) {
            mButton.setText(mDataMapper.getButtonText());
        }
        mButton.setEnabled(mEnabled);
    }
}
