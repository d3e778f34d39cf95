/*
 * Pager adapter that builds one details fragment per photo and seeds each one with the like status
 * and like count held in a map keyed by photo id. The page count comes from the constructor, not
 * from the photo list, so count must not exceed the list size. setPhotoLikes merges entries into
 * the map or clears it on null, and pages created after a change use the new values.
 */
package com.dralatix.conference.gallery.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.conference.gallery.view.details.GalleryDetailsFragment;
import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;

import java.util.ArrayList;
import java.util.HashMap;

public class GalleryDetailsFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Final and also handed out by getQmPhotoLikeHashMap, so changes made through that reference
     * affect pages created later.
     */
    private final HashMap<String, QMSocialStatusObject> mPhotoLikes = new HashMap<String, QMSocialStatusObject>();
    private ArrayList<QMPhoto> mPhotos;
    private int NUM_ITEMS = 0;

    public GalleryDetailsFragmentPagerAdapter(FragmentManager fm, int count, ArrayList<QMPhoto> qPhotos) {
        super(fm);
        this.NUM_ITEMS = count;
        this.mPhotos = qPhotos;
    }

    // Returns total number of pages
    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    // Returns the fragment to display for that page
    @Override
    public Fragment getItem(int position) {

        GalleryDetailsFragment galleryDetailsFragment = null;
        // With a null or empty photo list the result is null instead of a fragment.
        if (mPhotos != null && mPhotos.size() > 0) {
            QMPhoto qPhoto = mPhotos.get(position);
            Boolean likeStatus = false;
            int likeCount = 0;
            
            // A photo with no map entry opens as not liked with zero likes.
            if (!mPhotoLikes.isEmpty() && mPhotoLikes.get(qPhoto.getPhotoId()) != null) {
                QMSocialStatusObject qmPhotoLike = mPhotoLikes.get(qPhoto.getPhotoId());
                likeStatus = qmPhotoLike.getLikeStatus();
                likeCount = qmPhotoLike.getLikeCount();
            }
            // The fragment gets the photo's object id, while the like map is keyed by getPhotoId.
            galleryDetailsFragment = GalleryDetailsFragment.newInstance(qPhoto.getObjectId(), likeStatus, likeCount);

        }
        return galleryDetailsFragment;
    }

    public HashMap<String, QMSocialStatusObject> getQmPhotoLikeHashMap() {
        return mPhotoLikes;
    }

    public void setPhotoLikes(HashMap<String, QMSocialStatusObject> photoLikeHashMap) {
        // Entries are merged, not replaced: a photo missing from the new map keeps its old entry
        // until a null call clears the whole map.
        if (photoLikeHashMap == null) {
            mPhotoLikes.clear();
        } else {
            mPhotoLikes.putAll(photoLikeHashMap);
        }
    }

}
