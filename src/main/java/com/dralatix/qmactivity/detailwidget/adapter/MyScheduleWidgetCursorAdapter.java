/*
 * Reuses the day headers, filtering and binding of the event adapter and changes only how each row
 * widget is made. Every row, whatever the view type, is a plain QMEventWidget and never a check-in
 * widget. Each row gets the My Schedule, Quick Meetings and What's On Now components, looked up by
 * name.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * The sessions of My Schedule under a header per day. Their rows are made without the Events
 * component, so their likes are those that the My Schedule component keeps.
 */
public class MyScheduleWidgetCursorAdapter extends EventsWidgetCursorAdapter {

    public MyScheduleWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet styleSheet,
                                         EventDAO eventDAO, QMEventWidget.EventWidgetViewType viewType) {
        super(context, cursor, quickEvent, styleSheet, eventDAO, viewType);
    }

    @Override
    protected QMEventWidget createWidget(QMEvent event) {
        // Passing null in place of the Events component is what sets these rows apart from the
        // parent adapter's. As in the parent, a null event from newView gives a null name.
        return new QMEventWidget(mContext, mQuickEvent.getQMContext(), mStyleSheet, mQuickEvent.getQPicContext(), event,
                event != null ? event.getTitle() : null, mViewType,
                (QMMyScheduleComponent) mQuickEvent.getQMComponentsByName().get(QMMyScheduleComponent.getComponentName()),
                (QMQuickMeetingsComponent) mQuickEvent.getQMComponentsByName().get(QMQuickMeetingsComponent.getComponentName()),
                null,
                (QMWhatsOnNowComponent) mQuickEvent.getQMComponentsByName().get(QMWhatsOnNowComponent.getComponentName()),
                mEventDAO, mQuickEvent.getLocaler(), mQuickEvent.getQMUserManager());
    }
}
