/*
 * Connects the thumbnail loader to GalleryThumbnailCursorAdapter. It pushes the loaded social
 * status map into the adapter as photo likes and refreshes the list. Its size tells the loader
 * whether a cached map is already shown.
 */
package com.dralatix.conference.gallery.loader;

import com.dralatix.conference.gallery.adapter.GalleryThumbnailCursorAdapter;
import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;

import java.util.HashMap;

public class GalleryThumbnailListLoaderHelper extends
		ListAdapterLoaderHelper<GalleryThumbnailCursorAdapter, HashMap<String, QMSocialStatusObject>> {

	@Override
	public int getSize() {
		// Returns 0 when there is no adapter or no map yet, which makes the loader reload instead
		// of reusing its cache.
		if(null != mAdapter &&  null != mAdapter.getQmPhotoLikeHashMap()){
			return mAdapter.getQmPhotoLikeHashMap().size();
		}
		return 0;
	}

	@Override
	public void resetAdapter() {
		if(null != mAdapter){
			// Clears the likes with null rather than an empty map.
			mAdapter.setPhotoLikes(null);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void updateAdapterData(HashMap<String, QMSocialStatusObject> data) {
		if(null != mAdapter){
			mAdapter.setPhotoLikes(data);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void releaseData(HashMap<String, QMSocialStatusObject> data) {
		
	}

}
