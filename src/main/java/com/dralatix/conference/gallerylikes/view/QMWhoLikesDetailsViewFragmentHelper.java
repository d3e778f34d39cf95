/*
 * Builds the detail screen that shows who liked a shared item. It always adds a social widget
 * section for the like control. When other attendees liked the item, it adds a second section that
 * lists them. The constructor seeds a QMSocialStatusObject from the given id, like count and
 * viewer flag, and looks up the gallery-likes and attendees components by name. The helper passes
 * itself to the social widget as its QMSocialWidgetInterface, so the widget reads the status
 * object and target component name back through the getters below.
 */
package com.dralatix.conference.gallerylikes.view;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentManager;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.adapter.AttendeesWidgetCursorAdapter;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.gallerylikes.QMGalleryLikesComponent;
import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;
import com.dralatix.conference.gallerylikes.widgetInterface.QMSocialWidgetInterface;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper2;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.list.QMBaseListWidget;
import com.dralatix.qmactivity.detailwidget.widget.social.QMSocialWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.tech2016.R;

import java.util.ArrayList;
import java.util.List;

public class QMWhoLikesDetailsViewFragmentHelper extends QMDetailViewFragmentHelper2 implements QMSocialWidgetInterface {

	private QMGalleryLikesComponent qmSocialComponent;
	private QMAttendeesComponent qmAttendeesComponent;
	private AttendeeDAO mAttendeeDAO;
	private QMQuickEvent mQuickEvent;
	private QMContext mQMContext;
    /**
     * Sections built by getWidgetSections are appended here, and this same list is what the method
     * returns.
     */
    private ArrayList<QMWidgetSectionInterface> sections = new ArrayList<>();
    private QMSocialStatusObject mDetailObject;
    private Localer mLocaler;
    private String targetComponentName;

    public QMWhoLikesDetailsViewFragmentHelper(QMQuickEvent qmQuickEvent, String componentNameToUse, String objectId, int totalLikes, boolean addedViewer) {
        mQuickEvent = qmQuickEvent;
        mLocaler = mQuickEvent.getLocaler();
        mQMContext = mQuickEvent.getQMContext();
        targetComponentName = componentNameToUse;
        mDetailObject = new QMSocialStatusObject(objectId);
        mDetailObject.setLikeCount(totalLikes);
        mDetailObject.setLikeStatus(addedViewer);
        qmSocialComponent = (QMGalleryLikesComponent) mQuickEvent.getQMComponentsByName().get(QMGalleryLikesComponent.getComponentName());
        qmAttendeesComponent = (QMAttendeesComponent) mQuickEvent.getQMComponentsByName().get(QMAttendeesComponent.getComponentName());
        // The DAO stays null when the event has no attendees component; getWidgetSections only
        // touches it behind the same component null check.
        mAttendeeDAO = qmAttendeesComponent != null ? qmAttendeesComponent.getQPAttendeeDAO() : null;
    }

	@Override
	public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager supportFragmentManager) {

        QMWidgetSection socialSection = new QMWidgetSection(context);
        QMSocialWidget socialWidget = new QMSocialWidget(
                context,
                mQMContext,
                styleSheet,
                styleSheet.getTitleColor(),
                styleSheet.getBackgroundColor(),
                qmSocialComponent,
                this,
                context.getString(R.string.SPEAKER_DETAIL_SOCIAL_EXPANDER),
                false);
        socialSection.addWidget(socialWidget);
        sections.add(socialSection);

        // These are the ids of attendees who liked this object in the target component, and the
        // list is edited in place just below.
        List<String> attendeeIds = qmSocialComponent.getWhoLikes(targetComponentName, mDetailObject.getObjectId());

        // Drops the current user so that only other likers are listed; remove(Object) takes out
        // the first matching id. For example, likes from a, b and the user leave a and b. A like
        // from the user alone leaves an empty list, and the attendee section is then skipped.
        if(attendeeIds != null && !attendeeIds.isEmpty() && attendeeIds.contains(mQuickEvent.getQMUserManager().getUserAttendeeId()))
            attendeeIds.remove(mQuickEvent.getQMUserManager().getUserAttendeeId());

        if (qmAttendeesComponent != null && null != attendeeIds && !attendeeIds.isEmpty()) {
            QMWidgetSectionInterface socialAttendeeSection = new QMWidgetSection(context);
            // The cursor is put on the inherited cursor list rather than closed here, because the
            // adapter keeps reading rows from it while the list is shown.
            Cursor socialRowsCursor = mAttendeeDAO.getAttendeesInListOfIds(attendeeIds);
            mCursorList.add(socialRowsCursor);
            AttendeesWidgetCursorAdapter attendeesData = new AttendeesWidgetCursorAdapter(
                    context,
                    socialRowsCursor,
                    mQuickEvent,
                    styleSheet,
                    mAttendeeDAO);
            QMBaseListWidget attendeesListWidget = new QMBaseListWidget(
                    context,
                    mQMContext,
                    attendeesData,
                    styleSheet,
                    mLocaler,
                    context.getString(R.string.SOCIAL_DETAIL_ATTENDEES_LIST),
                    context.getString(R.string.SOCIAL_DETAIL_ATTENDEES_SHOW_MORE));
            socialAttendeeSection.addWidget(attendeesListWidget);
            sections.add(socialAttendeeSection);
        }
        return sections;
	}

    /**
     * No object is looked up by id; the screen works only from the status object built in the
     * constructor.
     */
    @Override
    public QMObject getQMObject(long id) {
        return null;
    }

    @Override
    public boolean hasOptionsMenu() {
        return false;
    }

    @Override
    public String getTargetComponentName() {
        return targetComponentName;
    }

    @Override
    public QMSocialStatusObject getSocialStatusObject() {
        return mDetailObject;
    }

    /**
     * Nothing is refreshed when the social widget asks for an update.
     */
    @Override
    public void updateView() {

    }
}
