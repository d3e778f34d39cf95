package com.dralatix.qmactivity.detailwidget.action;

import android.content.Context;
import android.view.View;

import com.dralatix.core.tools.log.QL;

/**
 * Click action of a widget, carrying the data it acts on. An exception thrown by click is logged.
 */
public abstract class QMWidgetAction<T> implements View.OnClickListener {

    protected Context mContext;
    protected T mData;

    public QMWidgetAction(Context context, T data) {
        this.mContext = context;
        this.mData = data;
    }

    public abstract void click(View v, T data) throws Exception;

    @Override
    public void onClick(View v) {
        try {
            click(v, mData);
        } catch (Exception e) {
            QL.with(null, this).e("Widget action failed", e);
        }
    }
}
