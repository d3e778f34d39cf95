/*
 * Builds an activity-feed card for one gallery: its title plus a row of square photo slots filled
 * with its most recent photos, with blank squares for any slots left over. The constructor does
 * all the data work at once through PhotoDAO. It reads the most recent photo's modified time,
 * which the date and time getters format, and loads the recent photos. bindContents then fills a
 * view from those fields and keeps that view, whose Context the click handlers use to open the
 * gallery thumbnail screen or a photo's detail screen. cleanupFeedItem invalidates the gallery and
 * photo models the card holds.
 */
package com.dralatix.conference.gallery.dataSource;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.conference.activityfeed.view.FeedItem;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.dao.PhotoDAO;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.tech2016.R;
import com.dralatix.ui.widget.SquareImageView;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.List;

public class GalleryFeedItem extends FeedItem {

    protected QMGallery mGallery;
    protected List<QMPhoto> mPhotos;
    protected PhotoDAO mPhotoDAO;
    protected LinearLayout mPhotosLayout;
    protected TextView mTitleTextView;
    
    /**
     * Stored as the DAO returns it; the display getters parse it with Long.valueOf, and a null,
     * empty or whitespace-only value gives empty labels.
     */
    protected String mModifiedTimeOfMostRecentPhoto;

    /**
     * Both the number of photos requested from the DAO and the width of the row; with 1 photo
     * loaded, bindContents adds 2 blank squares.
     */
    public static int NUMBER_OF_PHOTOS_PER_ROW = 3;
    private com.dralatix.utility.picasso.QPicQMContext mQPicContext;

    /**
     * Assigned only at the end of bindContents; both click handlers take their Context from it.
     */
    protected View mView;
    
    public GalleryFeedItem(QMQuickEvent qmQuickEvent, PhotoDAO photoDAO, QMGallery gallery, boolean isTransparencyOn){
        super(qmQuickEvent, isTransparencyOn);
        mGallery = gallery;
        mPhotoDAO = photoDAO;
        // Assigned before the priority is calculated from display time, because the date and time
        // getters read this field.
        mModifiedTimeOfMostRecentPhoto = mPhotoDAO.modifiedTimeOfGalleryBasedOnMostRecentPhoto(mGallery.getGalleryId());
        setPriority(calculatePriorityBasedOnDisplayTime());
        // Fetches at most the per-row count of recent photos, and convertToList turns the cursor
        // into QMPhoto models held for the card's lifetime.
        Cursor cursor = mPhotoDAO.getRecentPhotos(mGallery.getGalleryId(), NUMBER_OF_PHOTOS_PER_ROW);
        mPhotos = mPhotoDAO.convertToList(cursor);
        mQPicContext = qmQuickEvent.getQPicContext();
    }

    /**
     * Counts the photos loaded in the constructor, which were requested with the per-row limit.
     */
    public int getNumberOfNewPhotos(){
        return mPhotos.size();
    }

    @Override
    protected void showCurrentView(View view){
        LinearLayout galleryLayout = (LinearLayout) view.findViewById(R.id.cardItemGallery);
        TextUtility.setViewVisibility(galleryLayout, View.VISIBLE);
    }

    @Override
    protected String getTimeDisplayValue() {
        // Non-blank values are parsed to a long and shown in 24-hour form without a leading zero,
        // such as 9:05.
        return (!TextUtils.isEmpty(mModifiedTimeOfMostRecentPhoto) && !TextUtils.isEmpty(mModifiedTimeOfMostRecentPhoto.trim()) ?
                DateTimeExtensions.formatTime(Long.valueOf(mModifiedTimeOfMostRecentPhoto), "H:mm") : "");
    }

    @Override
    protected String getDateDisplayValue() {
        // Same blank check as the time label, but formatted as a date such as 2016-03-07.
        return (!TextUtils.isEmpty(mModifiedTimeOfMostRecentPhoto) && !TextUtils.isEmpty(mModifiedTimeOfMostRecentPhoto.trim()) ?
                DateTimeExtensions.formatTime(Long.valueOf(mModifiedTimeOfMostRecentPhoto), "yyyy-MM-dd") : "");
    }

    @Override
    protected void bindContents(View view) {
        mTitleTextView = (TextView) view.findViewById(R.id.galleryTitle);
        mPhotosLayout = (LinearLayout) view.findViewById(R.id.photos);

        TextUtility.setText(mTitleTextView, mGallery.getTitle());
        mTitleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickTitle();
            }
        });

        // A view bound before still holds its old squares; without clearing, each bind would
        // append another row's worth.
        mPhotosLayout.removeAllViews();
        for (final QMPhoto photo : mPhotos){
            ImageView photoView = getPhotoView(view, photo);
            mPhotosLayout.addView(photoView);
        }
        // The squares have weight 1, so padding keeps each slot the same width: 3 - 2 photos = 1
        // blank square. A zero or negative count adds nothing.
        int numEmptyPhotos = NUMBER_OF_PHOTOS_PER_ROW - mPhotos.size();
        if (numEmptyPhotos > 0){
            for (int i=0; i<numEmptyPhotos; i++){
                ImageView photoView = getEmptyPhotoView(view);
                mPhotosLayout.addView(photoView);
            }
        }
        
        mView = view;
    }
    
    /**
     * Starts from a blank square, shows the placeholder drawable while the medium image loads, and
     * crops it to fill the square.
     */
    private ImageView getPhotoView(View view, final QMPhoto photo){
        ImageView photoView = getEmptyPhotoView(view);
        mQPicContext.with(view.getContext()).load(photo.getMediumImageUrl()).placeholder(R.drawable.image_photo_placeholder).into(photoView);
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickPhoto(photo.getId());
            }
        });
        return photoView;
    }

    /**
     * Weight 1 on every square splits the row evenly, and the 12dp right margin spaces the squares
     * apart.
     */
    private ImageView getEmptyPhotoView(View view){
        ImageView photoView = new SquareImageView(view.getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT );
        lp.setMargins(0, 0, ActivityUtility.convertDipToPxInt(view.getContext(), 12), 0);
        lp.weight = 1;
        photoView.setLayoutParams(lp);
        return photoView;
    }

    @Override
    protected void styleContents() {
        // style title
        TextUtility.setTextColor(mTitleTextView, styleSheet.getActivityFeedTitleColor(mIsTransparencyOn));
        TextUtility.setTextSize(mTitleTextView, styleSheet.getCardTitleTextSize());
    }

    @Override
    public DataSourceFeedItemLink.ComponentType getComponentType() {
        return DataSourceFeedItemLink.ComponentType.Gallery;
    }

    /**
     * Ignores the passed Context; onClickTitle uses the bound view's Context instead.
     */
    @Override
    public void onItemClick(Context context) {
        onClickTitle();
    }

    private void onClickTitle(){
        // Sends the gallery's record id from getId, not getGalleryId, under the "ID" key.
        QMGalleryComponent qpComponent  = (QMGalleryComponent)mQMQuickEvent.getQMComponentsByName().get(QMGalleryComponent.getComponentName());
        Intent intent = qpComponent.getGalleryThumbnailIntent(mView.getContext());
        Bundle bundle = new Bundle();
        bundle.putLong("ID", mGallery.getId());
        intent.putExtras(bundle);
        mView.getContext().startActivity(intent);
    }

    private void onClickPhoto(long photoRecordId){
        QMComponent qpComponent  = mQMQuickEvent.getQMComponentsByName().get(QMGalleryComponent.getComponentName());
        // Passes the gallery id and the photo's record id so the detail screen can show that photo
        // within its gallery.
        Intent intent = qpComponent.getDetailIntent(mView.getContext(), null);
        Bundle bundle = new Bundle();
        bundle.putLong("ID", mGallery.getId());
        bundle.putLong(QMBundleKeys.PHOTO_RECORD_ID, photoRecordId);
        intent.putExtras(bundle);
        mView.getContext().startActivity(intent);
    }
    
    @Override
    public void cleanupFeedItem() {
        if(null != mGallery){
        	mGallery.invalidate();
        }
        if(null != mPhotos){
	        for(QMPhoto photo : mPhotos){
	        	photo.invalidate();
	        }
        }
    }
    
    public long getGalleryId(){
        // -1 is returned when no gallery is held.
        return null == mGallery ? -1 : mGallery.getId();
    }
}
