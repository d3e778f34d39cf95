package com.dralatix.qmactivity.detailwidget.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.core.QMContext;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmstylesheet.QMStyleSheet;

/**
 * One piece of a detail screen. A widget inflates its layout in createView, keeping a ViewHolder of
 * its views in the view's tag; setupView takes the views of a (possibly reused) view from that
 * holder, styleView colours them and bindView fills them and wires the widget's click action.
 */
public abstract class QMWidget {

    protected Context mContext;
    protected QMContext qmContext;
    protected QMStyleSheet mStyleSheet;
    protected View mView;
    protected QMWidgetAction<?> mItemClick;
    private final String mContentDescriptor;

    public QMWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String contentDescriptor) {
        this.mContext = context;
        this.qmContext = qmContext;
        this.mStyleSheet = styleSheet;
        this.mContentDescriptor = contentDescriptor;
    }

    protected abstract int getLayout();

    /**
     * Fills a ViewHolder with the views of getView() that setupView reads back.
     */
    public abstract ViewHolder createWidgetViewHolder();

    public View createView(ViewGroup parent, LayoutInflater inflater) {
        this.updateView(inflater.inflate(getLayout(), parent, false));
        if (this.mContext == null) {
            this.mContext = this.mView.getContext();
        }
        ViewHolder viewHolder = createWidgetViewHolder();
        if (viewHolder != null) {
            viewHolder.putParent(mView);
            mView.setTag(viewHolder);
        }
        return mView;
    }

    /**
     * Creates, sets up, styles and binds the widget's view in one go.
     */
    public View getWidgetView(ViewGroup parent, LayoutInflater inflater) {
        View view = createView(parent, inflater);
        setupView(view);
        styleView();
        bindView(view);
        return view;
    }

    public void updateView(View view) {
        this.mView = view;
    }

    public View getView() {
        return mView;
    }

    /**
     * Makes the given view, created earlier by createView, this widget's view.
     */
    public void setupView(View view) {
        if (view != null) {
            this.mView = view;
        }
    }

    public void styleView() {
    }

    public void bindView(View v) {
        if (mView != null) {
            mView.setContentDescription(mContentDescriptor);
            if (mItemClick != null) {
                mView.setOnClickListener(mItemClick);
            }
        }
    }

    public void refresh() {
    }

    public String getContentDescriptor() {
        return mContentDescriptor;
    }

    public void setItemClick(QMWidgetAction<?> itemClick) {
        this.mItemClick = itemClick;
        if (mView != null) {
            mView.setOnClickListener(itemClick);
        }
    }
}
