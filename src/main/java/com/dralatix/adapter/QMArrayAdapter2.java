package com.dralatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

/**
 * Array adapter of the event's rows: each row view is inflated from the layout of its view type,
 * then bound and styled by the subclass.
 */
public abstract class QMArrayAdapter2<T> extends ArrayAdapter<T> {

    protected final ArrayList<T> qList;
    protected final QMQuickEvent qmQuickEvent;
    protected final QMStyleSheet styleSheet;
    protected final Context mContext;

    public QMArrayAdapter2(Context context, QMQuickEvent quickEvent, ArrayList<T> list) {
        super(context, 0, list);
        mContext = context;
        qList = list;
        qmQuickEvent = quickEvent;
        styleSheet = quickEvent.getStyleSheet();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(getLayoutByViewType(getItemViewType(position)), parent, false);
        }
        bindContents(view, position);
        styleContents(view);
        return view;
    }

    protected abstract int getLayoutByViewType(int viewType);

    protected abstract void bindContents(View view, int position);

    protected abstract void styleContents(View view);

    /**
     * Drops the values the rows' objects hold, so they are read again.
     */
    public abstract void invalidateContents();
}
