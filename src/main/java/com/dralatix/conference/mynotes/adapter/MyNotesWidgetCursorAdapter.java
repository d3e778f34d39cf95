/*
 * Binds note rows for a cursor over the MyNotes table. Each row's view is built once from a widget
 * holding no note, and on every bind a new widget is made around the note read from the cursor's
 * current row, then set up, styled and bound in that order. The widget maps the noted object's
 * title, the note's text and its formatted change time to its three text views. Every row shares
 * header id 0 and headers are empty views.
 */
package com.dralatix.conference.mynotes.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMStandardRowWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;

/**
 * Rows of notes: the noted object's title (when shown), the note's text and when it was last
 * changed. The list has no section headers.
 */
public class MyNotesWidgetCursorAdapter extends QMCursorBaseAdapter2 {

    private final QMQuickEvent mQuickEvent;
    private final QMStyleSheet mStyleSheet;
    private final MyNoteDAO mMyNoteDAO;
    /**
     * When false, the first text view is given no data, so rows show only text and time.
     */
    private final boolean mShowTitle;

    public MyNotesWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet styleSheet,
                                      MyNoteDAO myNoteDAO, boolean showTitle) {
        super(context, cursor);
        mQuickEvent = quickEvent;
        mStyleSheet = styleSheet;
        mMyNoteDAO = myNoteDAO;
        mShowTitle = showTitle;
    }

    /**
     * The anonymous widget reads from mQMObject, the note passed here, when setDataMapper is
     * called.
     */
    private QMStandardRowWidget<QMMyNote> createWidget(Context context, QMMyNote note) {
        return new QMStandardRowWidget<QMMyNote>(context, mQuickEvent.getQMContext(), mStyleSheet, mQuickEvent.getQPicContext(), note, null) {
            @Override
            public void setDataMapper() {
                QMPresentationWidgetDataMapper<QMMyNote> mapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
                if (mShowTitle) {
                    mapper.setTextView1Data(mQMObject.getTitle());
                }
                mapper.setTextView2Data(mQMObject.getText());
                // lastModified is divided by 1000 before formatting, so a stored value of 90,000
                // reaches formatTime as 90.
                mapper.setTextView3Data(DateTimeExtensions.formatTime(mQMObject.getLastModified() / 1000, "yyyy-MM-dd HH:mm"));
                setDataMapper(mapper);
            }
        };
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // A widget without a note is enough to inflate the row layout; the data comes later in
        // bindView.
        return createWidget(context, null).createView(parent, LayoutInflater.from(context));
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // A new widget per bind, built from the cursor's current row.
        QMStandardRowWidget<QMMyNote> widget = createWidget(context, mMyNoteDAO.init(cursor));
        widget.setupView(view);
        widget.styleView();
        widget.bindView(view);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A recycled header view is returned as it is; otherwise an empty View stands in.
        return convertView != null ? convertView : new View(mContext);
    }

    @Override
    public long getHeaderId(int position) {
        // Every position returns the same id, so all rows fall under one header.
        return 0;
    }
}
