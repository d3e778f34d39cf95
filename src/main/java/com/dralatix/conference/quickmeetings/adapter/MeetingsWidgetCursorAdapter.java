/*
 * Turns each row of a meetings cursor into a standard three-line row widget showing the title, a
 * "date, start - end" line and the location. newView builds a widget with no meeting only to
 * inflate its layout, while bindView reads the cursor's current row into a QMMeeting through the
 * DAO, wraps it in a fresh widget and runs setup, styling and binding on the recycled view in that
 * order. Headers are stubbed with one fixed id, so every row sits under a single empty header.
 */
package com.dralatix.conference.quickmeetings.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMStandardRowWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Rows of meetings: title, date and time, location. The list has no section headers.
 */
public class MeetingsWidgetCursorAdapter extends QMCursorBaseAdapter2 {

    private final QMQuickEvent mQuickEvent;
    private final QMStyleSheet mStyleSheet;
    private final MeetingDAO mMeetingDAO;

    public MeetingsWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet styleSheet, MeetingDAO meetingDAO) {
        super(context, cursor);
        mQuickEvent = quickEvent;
        mStyleSheet = styleSheet;
        mMeetingDAO = meetingDAO;
    }

    /**
     * The anonymous subclass fills its mapper from mQMObject, the meeting passed in here, so
     * meeting can be null only when the widget is used just to create a view, as newView does.
     */
    private QMStandardRowWidget<QMMeeting> createWidget(Context context, QMMeeting meeting) {
        return new QMStandardRowWidget<QMMeeting>(context, mQuickEvent.getQMContext(), mStyleSheet, mQuickEvent.getQPicContext(), meeting, null) {
            @Override
            public void setDataMapper() {
                QMPresentationWidgetDataMapper<QMMeeting> mapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
                mapper.setTextView1Data(mQMObject.getTitle());
                // Example: startTime 9:00, endTime 9:30 and eventDate D give "D, 9:00 - 9:30";
                // Java string concatenation renders a null field as the text null.
                mapper.setTextView2Data(mQMObject.getEventDate() + ", " + mQMObject.getStartTime() + " - " + mQMObject.getEndTime());
                mapper.setTextView3Data(mQMObject.getLocation());
                setDataMapper(mapper);
            }
        };
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return createWidget(context, null).createView(parent, LayoutInflater.from(context));
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // init(cursor) wraps whatever row the cursor is currently positioned on, so a new widget
        // and meeting are built for each bind.
        QMStandardRowWidget<QMMeeting> widget = createWidget(context, mMeetingDAO.init(cursor));
        widget.setupView(view);
        widget.styleView();
        widget.bindView(view);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given, otherwise an empty View, so no header content is
        // ever drawn.
        return convertView != null ? convertView : new View(mContext);
    }

    @Override
    public long getHeaderId(int position) {
        // Every position reports the same id 0, which keeps all rows in one header group.
        return 0;
    }
}
