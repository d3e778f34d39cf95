/*
 * Cursor adapter for a gallery's thumbnail grid. newView inflates a square cell at the configured
 * column width and attaches the shared click listener; bindView turns the cursor row into a photo,
 * tags the cell with its record id, loads the image and shows or hides a like-count badge. A click
 * reads that tag, gets the details intent from the gallery component and adds the photo record id
 * and the gallery id as extras. Like data sits in a map keyed by photo id that setPhotoLikes
 * merges into or clears, and cells bound after a change reflect it.
 */
package com.dralatix.conference.gallery.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.tech2016.R;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.HashMap;

public class GalleryThumbnailCursorAdapter extends CursorAdapter {

    /**
     * These three view fields are overwritten on every newView and bindView call, so they only
     * point at the cell handled last.
     */
    private TextView badgeView;
    private RelativeLayout badgeViewLayout;
    private ImageView imageView;
    /**
     * Keyed by photo id; setPhotoLikes merges into it and a null argument clears it.
     */
    private final HashMap<String, QMSocialStatusObject> qmPhotoLikeHashMap = new HashMap<String, QMSocialStatusObject>();
    private Context mContext;
    private QMQuickEvent qmQuickEvent;
    private QMGalleryComponent qmGalleryComponent;
    private QMGallery qmGallery;
    private QPicQMContext mQPicContext;

    // Opens the details screen for the tapped thumbnail; the view tag holds the photo record id
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = qmGalleryComponent.getDetailIntent(mContext, null);
            // The tag is the Long record id set in bindView, read back through its string form.
            long recordId = Long.valueOf(v.getTag().toString());
            // The photo is loaded by record id, and invalidate is called on it after the details
            // activity has been started.
            QMPhoto photo = qmGalleryComponent.getPhotoDAO().init(recordId);

            Bundle bundle = new Bundle();
            bundle.putLong(QMBundleKeys.PHOTO_RECORD_ID, recordId);
            // ID carries this adapter's gallery id alongside the photo record id.
            bundle.putLong("ID", qmGallery.getId());
            intent.putExtras(bundle);

            mContext.startActivity(intent);
            photo.invalidate();
        }
    };

    public GalleryThumbnailCursorAdapter(Context context, Cursor c, QMQuickEvent quickEvent,
            QMGalleryComponent galleryComponent, QMGallery gallery) {
        super(context, c);
        this.mContext = context;
        this.qmQuickEvent = quickEvent;
        this.qmGalleryComponent = galleryComponent;
        this.qmGallery = gallery;
        this.mQPicContext = quickEvent.getQPicContext();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        imageView = (ImageView) view.findViewById(R.id.thumbnail);
        badgeViewLayout = (RelativeLayout) view.findViewById(R.id.thumbnailBadgeBg);
        badgeView = (TextView) view.findViewById(R.id.thumbnailBadge);

        QMPhoto photo = qmGalleryComponent.getPhotoDAO().init(cursor);
        // The record id, not the photo id, is stored because the click handler reloads the photo
        // with it.
        view.setTag(Long.valueOf(photo.getId()));
        setImage(imageView, photo);

        // The badge shows only for a map entry with a positive count: a count of 3 shows "3",
        // while a count of 0 or no entry hides it; a true like status selects the filled icon,
        // otherwise the outline.
        if (!qmPhotoLikeHashMap.isEmpty() && qmPhotoLikeHashMap.get(photo.getPhotoId()) != null
                && qmPhotoLikeHashMap.get(photo.getPhotoId()).getLikeCount() > 0) {
            QMSocialStatusObject photoLike = qmPhotoLikeHashMap.get(photo.getPhotoId());
            badgeViewLayout.setVisibility(View.VISIBLE);
            badgeView.setText(String.valueOf(photoLike.getLikeCount()));
            if (photoLike.getLikeStatus()) {
                badgeViewLayout.setBackgroundResource(R.drawable.icon_like_count);
            } else {
                badgeViewLayout.setBackgroundResource(R.drawable.icon_like_count_outline);
            }
        } else {
            // GONE is set explicitly because a reused cell may still show a badge from the photo
            // it showed before.
            badgeViewLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflating without a parent and then setting AbsListView layout params gives each cell a
        // fixed square of the column width.
        View v = LayoutInflater.from(context).inflate(R.layout.gallery_thumbnail, null);
        int dimen = context.getResources().getDimensionPixelSize(R.dimen.gallery_grid_view_column_width);
        v.setLayoutParams(new AbsListView.LayoutParams(dimen, dimen));
        // The padding is 5 raw pixels on each side, not density-scaled.
        v.setPadding(5, 5, 5, 5);
        v.setClickable(true);
        v.setOnClickListener(onClick);

        imageView = (ImageView) v.findViewById(R.id.thumbnail);
        imageView.setAdjustViewBounds(false);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        badgeView = (TextView) v.findViewById(R.id.thumbnailBadge);
        // The count text takes the caption color from the event's style sheet.
        badgeView.setTextColor(qmQuickEvent.getStyleSheet().getPhotoGalleryCaptionColor());
        return v;
    }

    // Prefers the medium image, falls back to the large one
    private void setImage(ImageView imageView, QMPhoto photo) {
        String url = photo.getMediumImageUrl();
        if (TextUtils.isEmpty(url)) {
            url = photo.getLargeImageUrl();
        }
        mQPicContext.with(mContext).load(url).into(imageView);
    }

    public HashMap<String, QMSocialStatusObject> getQmPhotoLikeHashMap() {
        return qmPhotoLikeHashMap;
    }

    public void setPhotoLikes(HashMap<String, QMSocialStatusObject> photoLikeHashMap) {
        // Same merge rule as the details pager: existing entries stay until a null call clears the
        // map.
        if (photoLikeHashMap == null) {
            qmPhotoLikeHashMap.clear();
        } else {
            qmPhotoLikeHashMap.putAll(photoLikeHashMap);
        }
    }

}
