/*
 * Builds an activity-feed card for one event. The constructor loads the event's speakers once, and
 * bindContents fills the title, the start-to-end time, the venue location and a row of speaker
 * photos into the card's views. styleContents styles the TextView fields that bindContents
 * assigns, so it expects bindContents to have run first. Tapping the card opens the event's detail
 * screen, and tapping a photo opens that speaker's. cleanupFeedItem invalidates the event and
 * every speaker that was loaded.
 */
package com.dralatix.conference.events.dataSource;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.conference.activityfeed.view.FeedItem;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.conference.venues.QMVenuesComponent;
import com.dralatix.conference.venues.dao.VenueDAO;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.tech2016.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.ArrayList;

public class PopularEventsFeedItem extends FeedItem {

	protected TextView mTitleTextView, mTimeTextView, mLocationTextView;
    protected LinearLayout myGallery;
	private QMEvent event;
	private QPicQMContext mQPicContext;
	private SpeakerDAO speakerDAO;
	/**
	 * Stays null when the event has no speakers; bindContents and cleanupFeedItem both check for
	 * that.
	 */
	private ArrayList<QMSpeaker> speakerList;
	private QMSpeakersComponent speakersComponent;

	public PopularEventsFeedItem(QMQuickEvent qmQuickEvent, QMEvent event, boolean isTransparencyOn) {
        super(qmQuickEvent, isTransparencyOn);
    	this.event = event;
        // Runs after event is assigned; getTimeDisplayValue and getDateDisplayValue in this class
        // both read event.
        setPriority(calculatePriorityBasedOnDisplayTime());

        // Must come before the speaker query, because it assigns speakerDAO.
        initializeDAOs(qmQuickEvent);

        Cursor speakersCursor = speakerDAO.getSpeakersByEventId(event.getEventId());
        // A cursor with rows is passed to getSpeakers to build speakerList; an empty one is closed
        // here and speakerList stays null.
        if(speakersCursor.getCount() > 0){
        	speakerList = speakerDAO.getSpeakers(speakersCursor);
        }
        else{
        	speakersCursor.close();
        }

		mQPicContext = qmQuickEvent.getQPicContext();

    }

	/**
	 * The cast and the getSpeakerDAO call assume a speakers component is registered under its
	 * component name; without one this throws.
	 */
	private void initializeDAOs(QMQuickEvent qmQuickEvent) {
        speakersComponent =(QMSpeakersComponent) qmQuickEvent.getQMComponentsByName().get(QMSpeakersComponent.getComponentName());
		speakerDAO = speakersComponent.getSpeakerDAO();
	}

    @Override
	protected void bindContents(View view) {
		mTitleTextView = (TextView) view.findViewById(R.id.eventRowTitle);
		mTimeTextView = (TextView) view.findViewById(R.id.eventRowScheduledTime);
		mLocationTextView = (TextView) view.findViewById(R.id.eventRowLocation);
        myGallery = (LinearLayout) view.findViewById(R.id.mygallery);

        // Clears photos added by an earlier bind, so binding the same view again does not stack a
        // second row of speakers.
        myGallery.removeAllViews();
		String eventTitle = event.getTitle();
		TextUtility.setText(mTitleTextView, eventTitle);

        String startTime = DateTimeExtensions.formatTime(event.getStartTime());
        String endTime = DateTimeExtensions.formatTime(event.getEndTime());

		TextUtility.setText(mTimeTextView, startTime + " - " + endTime);
		
        // The venues component is optional: when it is absent, venueDAO stays null and the
        // location text is left as it was.
        QMVenuesComponent qpVenuesComponent = (QMVenuesComponent) mQMQuickEvent.getQMComponentsByName().get(QMVenuesComponent.getComponentName());
        VenueDAO venueDAO = null;
        if(qpVenuesComponent!=null) {
            venueDAO = qpVenuesComponent.getVenueDAO();
        }

		QMEventsComponent qpEventsComponent = (QMEventsComponent) mQMQuickEvent.getQMComponentsByName().get(QMEventsComponent.getComponentName());
	     qpEventsComponent.getEventDAO();
	     
	     
	     if (venueDAO != null) {
	         TextUtility.setText(mLocationTextView, venueDAO.getEventLocationWithVenue(event));
	     }

		if(speakerList != null){
			
			// how many speaker photos fit depends on the screen density
			int limitCounter = 0;
			  // Only exact matches on these density constants get 5 or 6 slots; any other
			  // densityDpi value falls to the default of 4.
			  switch (view.getResources().getDisplayMetrics().densityDpi) {
			    case DisplayMetrics.DENSITY_MEDIUM:
			        limitCounter += 4;
			        break;
			    case DisplayMetrics.DENSITY_HIGH:
			    	limitCounter += 4;
			        break;
			    case DisplayMetrics.DENSITY_XHIGH:
			    	limitCounter += 5;
			        break;
			    case DisplayMetrics.DENSITY_XXHIGH:
			    	limitCounter += 6;
			        break;
			    default:
			    	limitCounter += 4;
			 }
			
			for(QMSpeaker speaker: speakerList){
				// Speakers without a small image URL are skipped without using a slot. With a
				// limit of 4 and speakers A, B (no image), C, D and E, photos for A, C, D and E
				// are added. Once the counter reaches 0, the loop keeps running but adds nothing.
				if(limitCounter>0 && !TextUtils.isEmpty(speaker.getSmallImageUrl())){
					myGallery.addView(insertPhoto(speaker, view));
					limitCounter--;
				}
			}
		}

	}

    /**
     * Builds a 53 by 64 dp photo with an 8 dp right margin, converted to pixels for the current
     * density. The image is center-cropped and loaded through the picture context, with the
     * default speaker drawable as a placeholder.
     */
    private View insertPhoto(final QMSpeaker speaker, View view){
        ImageView imageView = new ImageView(view.getContext());

          final Context context = view.getContext();
          LinearLayout.LayoutParams speakerImagePramas = new LinearLayout.LayoutParams(
                  ActivityUtility.convertDipToPxInt(context, 53),
                  ActivityUtility.convertDipToPxInt(context, 64));

          speakerImagePramas.setMargins(0, 0, ActivityUtility.convertDipToPxInt(context, 8), 0);
          imageView.setLayoutParams(speakerImagePramas);
          imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

          mQPicContext.with(view.getContext()).load(speaker.getSmallImageUrl()).placeholder(R.drawable.image_speaker_default).into(imageView);

        imageView.setOnClickListener(new View.OnClickListener(){

	@Override
	public void onClick(View view) {
    			Bundle bundle = new Bundle();
    			// Passes the speaker id under "ID", the same key onItemClick uses for the event
    			// id.
    			bundle.putLong("ID", speaker.getId());
    	        QMComponent qpSpeakersComponent = mQMQuickEvent.getQMComponentsByName().get(QMSpeakersComponent.getComponentName());
    	        // The speakers component is looked up again at click time and is assumed to be
    	        // present; its detail intent gets the bundle as extras.
    	        Intent intent = qpSpeakersComponent.getDetailIntent(context, null);
    	        intent.putExtras(bundle);
    	        context.startActivity(intent);
            }
        });

        return imageView;
    }

    @Override
	protected void styleContents() {
		TextUtility.setTextSize(mTitleTextView, styleSheet.getCardTitleTextSize());
		TextUtility.setTextColor(mTitleTextView, styleSheet.getActivityFeedTitleColor(mIsTransparencyOn));
		
		TextUtility.setTextStyle(mTimeTextView, styleSheet.getCardSecondaryTextSize(), styleSheet.getActivityFeedSubtitleColor(mIsTransparencyOn), styleSheet.getSansSerifLightTypeface());
		TextUtility.setTextStyle(mLocationTextView, styleSheet.getCardSecondaryTextSize(), styleSheet.getActivityFeedSubtitleColor(mIsTransparencyOn), styleSheet.getSansSerifLightTypeface());
    }

    @Override
	protected void showCurrentView(View view) {
		TextUtility.setViewVisibility((LinearLayout) view.findViewById(R.id.cardItemPopEvents), View.VISIBLE);
	}

    @Override
    protected String getTimeDisplayValue() {
        return event.getStartTime();
    }

    @Override
    protected String getDateDisplayValue() {
        return event.getEventDate();
    }

    @Override
	public void setCardDisplayTime(View view, String timeValue, String dateValue) {

    	// Both times are parsed with the "H:mm" pattern. The start comes from the given values,
    	// and the end combines the event's end time with its own date. The two timestamps together
    	// give the label text.
    	long unixTimeStartTime = DateTimeExtensions.convertToUnixTimestamp(timeValue, dateValue, "H:mm");
    	long unixTimeEndTime = DateTimeExtensions.convertToUnixTimestamp(event.getEndTime(), event.getEventDate(), "H:mm");
    	String displayTime = DateTimeExtensions.showDelayedTimeFromDateTimeForPopularEvents(unixTimeStartTime, unixTimeEndTime);
        TextView cardDisplayTime = ((TextView)view.findViewById(R.id.cardDisplayTime));
        TextUtility.setText(cardDisplayTime, displayTime);
        TextUtility.setTextColor(cardDisplayTime, styleSheet.getBodyTextColor());
        TextUtility.setTextSize(cardDisplayTime, styleSheet.getDefaultTextSize());
        cardDisplayTime.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
	public DataSourceFeedItemLink.ComponentType getComponentType() {
		// Marks the card as coming from the events component.
		return DataSourceFeedItemLink.ComponentType.Events;
	}

    @Override
	public void onItemClick(Context context) {

        // Opens the event's detail screen with the event id under "ID". This assumes the events
        // component is registered.
        QMComponent qpEventsComponent = mQMQuickEvent.getQMComponentsByName().get(QMEventsComponent.getComponentName());

        Bundle bundle = new Bundle();
        bundle.putLong("ID", event.getId());
        Intent intent = qpEventsComponent.getDetailIntent(context, null);
        intent.putExtras(bundle);
        context.startActivity(intent);


	}

    @Override
	public void cleanupFeedItem() {
		// Invalidates the event and every speaker loaded in the constructor; speakerList is null
		// when the event had no speakers.
		if(event!=null){
			event.invalidate();
		}
		
		if(speakerList != null){
			for (QMSpeaker s: speakerList){
				s.invalidate();
			}
		}

	}

}
