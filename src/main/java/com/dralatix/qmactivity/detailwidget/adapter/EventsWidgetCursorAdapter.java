/*
 * Turns a cursor of event rows into a list grouped by day. newView inflates the layout of a widget
 * that has no event, bindView builds a widget for the row's QMEvent through createWidget and fills
 * the recycled view, and the header methods group rows by their eventDate column. Components are
 * looked up by name from the QMQuickEvent each time a widget is made, so a component missing from
 * the configuration arrives as null. matchesFilter supplies the text test used for filtering.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSessionCheckInWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;

import java.text.DateFormat;
import java.util.Locale;

/**
 * Session rows under a header per day. Each row is a QMEventWidget (a QMSessionCheckInWidget for
 * SESSION_CHECK_IN_LIST) with the event's My Schedule, Quick Meetings, What's On Now and Events
 * components, so it shows the schedule menu, the markers and the likes where they are set up.
 */
public class EventsWidgetCursorAdapter extends QMCursorBaseAdapter2 {

    /**
     * Held for the adapter's lifetime and passed to every widget it creates.
     */
    protected final QMQuickEvent mQuickEvent;
    protected final QMStyleSheet mStyleSheet;
    protected final EventDAO mEventDAO;
    protected final QMEventWidget.EventWidgetViewType mViewType;
    private String mTrackId;

    public EventsWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet styleSheet,
                                     EventDAO eventDAO, QMEventWidget.EventWidgetViewType viewType) {
        super(context, cursor);
        mQuickEvent = quickEvent;
        mStyleSheet = styleSheet;
        mEventDAO = eventDAO;
        mViewType = viewType;
    }

    /**
     * The track whose sessions the rows are; null or empty for all sessions.
     */
    public void setTrackId(String trackId) {
        mTrackId = trackId;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Only the layout is needed here, so the widget has no event; bindView fills the view for
        // the real row afterwards.
        return createWidget(null).createView(parent, LayoutInflater.from(context));
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // A new widget is built on every bind from the event that EventDAO reads at the cursor's
        // row, and it then sets up, styles and binds the recycled view in that order.
        QMEventWidget widget = createWidget(mEventDAO.init(cursor));
        widget.setupView(view);
        widget.styleView();
        widget.bindView(view);
    }

    protected QMEventWidget createWidget(QMEvent event) {
        // A null event, as newView passes, gives a null name.
        String name = event != null ? event.getTitle() : null;
        QMMyScheduleComponent myScheduleComponent = (QMMyScheduleComponent) mQuickEvent.getQMComponentsByName().get(QMMyScheduleComponent.getComponentName());
        QMQuickMeetingsComponent quickMeetingsComponent = (QMQuickMeetingsComponent) mQuickEvent.getQMComponentsByName().get(QMQuickMeetingsComponent.getComponentName());
        QMWhatsOnNowComponent whatsOnNowComponent = (QMWhatsOnNowComponent) mQuickEvent.getQMComponentsByName().get(QMWhatsOnNowComponent.getComponentName());
        // Check-in rows are made without the Events component, and only the other view types look
        // it up.
        if (mViewType == QMEventWidget.EventWidgetViewType.SESSION_CHECK_IN_LIST) {
            return new QMSessionCheckInWidget(mContext, mQuickEvent.getQMContext(), mQuickEvent, mStyleSheet, mQuickEvent.getQPicContext(),
                    event, name, mViewType, myScheduleComponent, quickMeetingsComponent, whatsOnNowComponent, mEventDAO,
                    mQuickEvent.getLocaler(), mQuickEvent.getQMUserManager());
        }
        QMEventsComponent eventsComponent = (QMEventsComponent) mQuickEvent.getQMComponentsByName().get(QMEventsComponent.getComponentName());
        return new QMEventWidget(mContext, mQuickEvent.getQMContext(), mStyleSheet, mQuickEvent.getQPicContext(), event, name, mViewType,
                myScheduleComponent, quickMeetingsComponent, eventsComponent, whatsOnNowComponent, mEventDAO,
                mQuickEvent.getLocaler(), mQuickEvent.getQMUserManager());
    }

    /**
     * The day of the row, as the number yyyyMMdd; rows of one day share their header.
     */
    @Override
    public long getHeaderId(int position) {
        // Dashes are stripped and the rest is parsed as a long, so eventDate must hold only digits
        // apart from dashes; a position with no cursor gives 0.
        String day = getEventDate(position);
        return day != null ? Long.parseLong(day.replace("-", "")) : 0;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView header is reused as it is; anything else, including null, gets a
        // newly styled one.
        TextView header = convertView instanceof TextView ? (TextView) convertView : createHeaderView(parent.getContext());
        String day = getEventDate(position);
        // The day is formatted in the full date style; a missing date leaves the header blank.
        header.setText(day != null ? DateTimeExtensions.formatLocaleDate(day, DateFormat.FULL) : "");
        return header;
    }

    private String getEventDate(int position) {
        Cursor cursor = (Cursor) getItem(position);
        // Null when the adapter gives no cursor for the position.
        return cursor != null ? cursor.getString(cursor.getColumnIndex("eventDate")) : null;
    }

    private TextView createHeaderView(Context context) {
        TextView header = new TextView(context);
        // 8 dp is converted to pixels for this display; the vertical padding is half of that, 4
        // dp.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        header.setPadding(padding, padding / 2, padding, padding / 2);
        header.setBackgroundColor(mStyleSheet.getRowHeaderBackgroundColor());
        header.setTextColor(mStyleSheet.getRowHeaderTextColor());
        header.setAllCaps(true);
        return header;
    }

    /**
     * A row matches when its title, description or location contains the text, ignoring case.
     */
    @Override
    protected boolean matchesFilter(Cursor cursor, String constraint) {
        // The text and each column are lowercased in the default locale, and a null column is
        // skipped; for example "keynote" matches the title "Opening Keynote".
        String needle = constraint.toLowerCase(Locale.getDefault());
        for (String column : new String[]{"title", "description", "location"}) {
            String value = cursor.getString(cursor.getColumnIndex(column));
            if (value != null && value.toLowerCase(Locale.getDefault()).contains(needle)) {
                return true;
            }
        }
        return false;
    }
}
