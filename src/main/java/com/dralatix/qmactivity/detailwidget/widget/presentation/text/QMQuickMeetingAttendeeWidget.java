/*
 * Shows one meeting invitee as a row with a circular photo, the full name, a localized response
 * status and the free-text response message. setDataMapper loads the attendee record by id through
 * the AttendeeDAO, copies the needed values into a new data mapper, hands that mapper to the row
 * and then invalidates the record. styleView runs the parent styling and then makes the status
 * line bold italic.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMCircleTextDrawable;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.tech2016.R;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMQuickMeetingAttendeeWidget extends QMStandardRowWidget<QMAttendeeMeetingsLink>{

	protected QMMeeting mMeeting;
	protected AttendeeDAO mAttendeeDAO;
	
	public QMQuickMeetingAttendeeWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, 
			QPicQMContext mPic, QMAttendeeMeetingsLink mQMAttendeeMeetingsLink, AttendeeDAO attendeeDAO, QMMeeting mMeeting, String contentDescriptor) {
		super(context, qmContext, styleSheet, mPic, mQMAttendeeMeetingsLink, contentDescriptor);
		this.mStyleSheet = styleSheet;
		this.mMeeting = mMeeting;
		this.mAttendeeDAO = attendeeDAO;
	}
	
    @Override
    public void setDataMapper() {
    	QMAttendee mAttendee = mAttendeeDAO.init(mQMObject.getAttendeeId());
    	QMPresentationWidgetDataMapper qmPresentationWidgetDataMapper = new QMPresentationWidgetDataMapper<QMAttendeeMeetingsLink>(mStyleSheet); 
        
        // The initials placeholder is used only when there is no small image URL and the first
        // name starts with a letter or digit. Otherwise, including whenever a URL exists, the
        // default attendee drawable is the placeholder. Either way the URL is passed on and the
        // image is cropped to a circle.
        if(TextUtils.isEmpty(mAttendee.getSmallImageUrl()) && (TextUtility.isFirstCharAlphanumeric(mAttendee.getFirstName()))) {
            QMCircleTextDrawable circleTextDrawable = new QMCircleTextDrawable(mContext, mAttendee.getInitials(), mStyleSheet.getRowHeaderTextColor(), mStyleSheet.getRowHeaderBackgroundColor());
            qmPresentationWidgetDataMapper.setImageView1(mAttendee.getSmallImageUrl(), circleTextDrawable, mContext.getString(R.string.QUICKMEETING_DETAIL_INVITEE_PROFILE_IMAGE), new CropCircleTransformation());
        } else {
            qmPresentationWidgetDataMapper.setImageView1(mAttendee.getSmallImageUrl(), R.drawable.image_attendee_default, mContext.getString(R.string.QUICKMEETING_DETAIL_INVITEE_PROFILE_IMAGE), new CropCircleTransformation());
        }
        
        qmPresentationWidgetDataMapper.setTextView1Data(mAttendee.getFullName());
        qmPresentationWidgetDataMapper.setTextView1ContentDescription(mContext.getString(R.string.QUICKMEETING_DETAIL_INVITEE_NAME));
        // The meeting turns the link's status into a key, which is then localized; the raw
        // response text goes to the third line.
        qmPresentationWidgetDataMapper.setTextView2Data(L.getString(mMeeting.MeetingResponseKey(mQMObject.getStatus())));
        qmPresentationWidgetDataMapper.setTextView2ContentDescription(mContext.getString(R.string.QUICKMEETING_DETAIL_INVITEE_RESPONSE_STATUS));
        qmPresentationWidgetDataMapper.setTextView3Data(mQMObject.getResponse());
        qmPresentationWidgetDataMapper.setTextView3ContentDescription(mContext.getString(R.string.QUICKMEETING_DETAIL_INVITEE_RESPONSE_MESSAGE));
        
        setDataMapper(qmPresentationWidgetDataMapper);
        // Runs only after every value the mapper needs has been read from the record.
        mAttendee.invalidate();
    }
    
    @Override
	public void styleView() {
		super.styleView();
		// Applied after super.styleView so the parent styling does not overwrite the bold italic
		// face.
		TextUtility.setTextTypeFace(textView2, Typeface.BOLD_ITALIC);
    	
    }
}
