package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.List;

/**
 * A list whose rows are widgets: each row is the widget createRowWidget makes for its object, with
 * the click action getItemClickListener gives (none when null). A row view is reused for the next
 * widget when the list offers it.
 */
public abstract class QMWidgetListAdapter<T> extends ArrayAdapter<T> {

    protected Context mContext;
    protected QMQuickEvent mQMQuickEvent;
    protected QMStyleSheet mStyleSheet;

    public QMWidgetListAdapter(QMQuickEvent quickEvent, Context context, int resource, int textViewResourceId,
                               List<T> objects, QMStyleSheet styleSheet) {
        super(context, resource, textViewResourceId, objects);
        this.mContext = context;
        this.mQMQuickEvent = quickEvent;
        this.mStyleSheet = styleSheet;
    }

    public abstract QMWidget createRowWidget(T object);

    public abstract QMWidgetAction<T> getItemClickListener(T object);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T object = getItem(position);
        QMWidget widget = createRowWidget(object);
        QMWidgetAction<T> action = getItemClickListener(object);
        if (action != null) {
            widget.setItemClick(action);
        }
        View view = convertView != null ? convertView : widget.createView(parent, LayoutInflater.from(mContext));
        widget.setupView(view);
        widget.styleView();
        widget.bindView(view);
        return view;
    }
}
