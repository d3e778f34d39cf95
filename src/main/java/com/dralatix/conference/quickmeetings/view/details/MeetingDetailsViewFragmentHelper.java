/*
 * Builds the detail screen for one meeting as two widget sections. getQMObject loads the meeting
 * by SQLite id. getWidgetSections then adds a section with the title, a combined time and location
 * block and the description, followed by a section with an invitees heading and one attendee
 * widget for each active invitee link. The links cursor is added to the base helper's mCursorList
 * rather than closed here.
 */
package com.dralatix.conference.quickmeetings.view.details;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentManager;

import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper2;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMQuickMeetingAttendeeWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTitleBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.ArrayList;

/**
 * The meeting screen: the meeting's title, time, place and description, then its invitees, each
 * with their response.
 */
public class MeetingDetailsViewFragmentHelper extends QMDetailViewFragmentHelper2 {

    private final QMQuickEvent mQuickEvent;
    private final MeetingDAO mMeetingDAO;
    private final AttendeeDAO mAttendeeDAO;

    public MeetingDetailsViewFragmentHelper(QMQuickEvent quickEvent, MeetingDAO meetingDAO, AttendeeDAO attendeeDAO) {
        mQuickEvent = quickEvent;
        mMeetingDAO = meetingDAO;
        mAttendeeDAO = attendeeDAO;
    }

    @Override
    public QMObject getQMObject(long id) {
        return mMeetingDAO.init(id);
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fragmentManager) {
        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<>();
        QMMeeting meeting = (QMMeeting) qmObject;
        // A null object or a row that no longer exists returns an empty list, so the screen shows
        // no sections.
        if (meeting == null || !meeting.exists()) {
            return sections;
        }
        QMWidgetSection meetingSection = new QMWidgetSection(context);
        meetingSection.addWidget(new QMTitleBlockWidget(context, mQuickEvent.getQMContext(), styleSheet, meeting.getTitle(), meeting.getTitle()));
        // Example: "D, 10:00 - 10:30\nRoom 4" puts the date and times on one line and the location
        // on the next.
        String when = meeting.getEventDate() + ", " + meeting.getStartTime() + " - " + meeting.getEndTime() + "\n" + meeting.getLocation();
        meetingSection.addWidget(new QMTextBlockWidget(context, mQuickEvent.getQMContext(), styleSheet, when, null, when));
        meetingSection.addWidget(new QMTextBlockWidget(context, mQuickEvent.getQMContext(), styleSheet, meeting.getDescription(), null, meeting.getDescription()));
        sections.add(meetingSection);

        QMWidgetSection inviteesSection = new QMWidgetSection(context);
        String inviteesTitle = L.getString(L.LABEL_INVITEES_TITLE);
        inviteesSection.addWidget(new QMTextBlockWidget(context, mQuickEvent.getQMContext(), styleSheet, inviteesTitle, null, inviteesTitle));
        // The cursor is handed to mCursorList and is not closed in this method.
        Cursor links = mMeetingDAO.getAttendeeMeetingsLinks(meeting.getMeetingId());
        mCursorList.add(links);
        // Invitees appear in the cursor's order; with no active links, only the heading remains in
        // this section.
        for (int i = 0; i < links.getCount(); i++) {
            QMAttendeeMeetingsLink link = mMeetingDAO.initAttendeeMeetingsLink(links, i);
            // Each widget gets the link, which carries the status and response, together with the
            // attendee DAO, the meeting and the link's attendee id.
            inviteesSection.addWidget(new QMQuickMeetingAttendeeWidget(context, mQuickEvent.getQMContext(), styleSheet,
                    mQuickEvent.getQPicContext(), link, mAttendeeDAO, meeting, link.getAttendeeId()));
        }
        sections.add(inviteesSection);
        return sections;
    }
}
