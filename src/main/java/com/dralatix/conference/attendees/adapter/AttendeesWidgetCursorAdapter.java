/*
 * Turns attendee cursor rows into standard row widgets. newView makes a widget only to inflate the
 * row layout. bindView makes a new widget for each row from the attendee at the cursor's current
 * position, then prepares, styles and fills the recycled view. The widget's data mapper chooses
 * the row image and sets two text lines. Every row shares one header, which is drawn as a blank
 * view.
 */
package com.dralatix.conference.attendees.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMCircleTextDrawable;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMStandardRowWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.tech2016.R;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;

/**
 * Attendee rows: the picture (or the initials in a circle), the name and the company.
 */
public class AttendeesWidgetCursorAdapter extends QMCursorBaseAdapter2 {

    private final QMQuickEvent mQuickEvent;
    private final QMStyleSheet mStyleSheet;
    private final AttendeeDAO mAttendeeDAO;

    public AttendeesWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet styleSheet, AttendeeDAO attendeeDAO) {
        super(context, cursor);
        mQuickEvent = quickEvent;
        mStyleSheet = styleSheet;
        mAttendeeDAO = attendeeDAO;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The widget is made with a null attendee and only createView is called on it; the row's
        // data is set later in bindView.
        return createWidget(null).createView(parent, LayoutInflater.from(context));
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // A new widget is made on every bind because each widget carries one attendee, read from
        // the row the cursor is on now; the recycled view is then set up, styled and bound, in
        // that order.
        QMStandardRowWidget<QMAttendee> widget = createWidget(mAttendeeDAO.init(cursor));
        widget.setupView(view);
        widget.styleView();
        widget.bindView(view);
    }

    private QMStandardRowWidget<QMAttendee> createWidget(QMAttendee attendee) {
        return new QMStandardRowWidget<QMAttendee>(mContext, mQuickEvent.getQMContext(), mStyleSheet, mQuickEvent.getQPicContext(),
                attendee, mContext.getString(R.string.ATTENDEE_ROW)) {
            @Override
            public void setDataMapper() {
                QMPresentationWidgetDataMapper<QMAttendee> mapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
                String imageDescription = mContext.getString(R.string.ATTENDEE_ROW_IMAGE);
                // The initials circle is used only when there is no picture URL and TextUtility
                // finds the first name starts with a letter or digit. Ann Lee with no URL gets a
                // circle with "AL". A first name starting with "-", or any row that has a URL,
                // gets the default attendee drawable instead.
                if (TextUtils.isEmpty(mQMObject.getSmallImageUrl()) && TextUtility.isFirstCharAlphanumeric(mQMObject.getFirstName())) {
                    mapper.setImageView1(mQMObject.getSmallImageUrl(), new QMCircleTextDrawable(mContext, mQMObject.getInitials(),
                            mStyleSheet.getRowHeaderTextColor(), mStyleSheet.getRowHeaderBackgroundColor()), imageDescription, new CropCircleTransformation());
                } else {
                    mapper.setImageView1(mQMObject.getSmallImageUrl(), R.drawable.image_attendee_default, imageDescription, new CropCircleTransformation());
                }
                // The first text line is the joined full name and the second is the company, which
                // may be null.
                mapper.setTextView1Data(mQMObject.getFullName());
                mapper.setTextView2Data(mQMObject.getCompany());
                setDataMapper(mapper);
            }
        };
    }

    @Override
    public long getHeaderId(int position) {
        // Every position returns header id 0, so all rows fall under a single header.
        return 0;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A recycled header view is reused as it is; otherwise an empty View is made, so the
        // header shows nothing.
        return convertView != null ? convertView : new View(parent.getContext());
    }
}
