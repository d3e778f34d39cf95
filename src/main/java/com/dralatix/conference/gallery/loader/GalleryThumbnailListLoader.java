/*
 * Loads the map of social status objects for galleries on a background thread and reports progress
 * to a Handler: LOADING when background work starts, COMPLETE after each delivery or cancellation.
 * Once started, it stays registered on the event bus until reset, and a social status update event
 * marks its content as changed. onStartLoading decides between a fresh load and redelivering the
 * cached map, and it uses the helper's adapter size to make that choice.
 */
package com.dralatix.conference.gallery.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.AsyncTaskLoader;

import com.dralatix.conference.gallerylikes.QMGalleryLikesComponent;
import com.dralatix.conference.gallerylikes.event.QMSocialStatusUpdateEvent;
import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class GalleryThumbnailListLoader extends AsyncTaskLoader<HashMap<String, QMSocialStatusObject>> {

	/**
	 * Sent as Message.what values to the Handler passed to the constructor.
	 */
	public static final int PHOTO_LOADER_STATUS_LOADING = 231;
	public static final int PHOTO_LOADER_STATUS_COMPLETE = 247;
	private HashMap<String, QMSocialStatusObject> mObject;
	private Handler mHandler;
	private QMGalleryLikesComponent qmGalleryLikesComponent;
	private GalleryThumbnailListLoaderHelper mLoaderHelper;
	
	/**
	 * Keeps the bus registration to one, since onStartLoading runs on every start.
	 */
	boolean hasRegisteredForBus = false;

	public GalleryThumbnailListLoader(Context context, Handler handler, GalleryThumbnailListLoaderHelper loaderHelper, QMGalleryLikesComponent galleryLikesComponent) {
		super(context);
		mHandler = handler;
		mLoaderHelper = loaderHelper;
		qmGalleryLikesComponent = galleryLikesComponent;
	}

	@Override
	public HashMap<String, QMSocialStatusObject> loadInBackground() {
		// Called off the main thread; the Handler delivers the message on its own looper.
		sendHandlerMessage(PHOTO_LOADER_STATUS_LOADING);
		return qmGalleryLikesComponent.getSocialStatusForObjectSynchronously("Gallery", null);
	}

	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		
		if(!hasRegisteredForBus){
			QMEventBus.getInstance().register(this);
			hasRegisteredForBus = true;
		}
		// A pending change always reloads. A cached map is only redelivered when the adapter
		// already holds entries. For example, a cached map with an adapter size of 0 triggers a
		// reload.
		if (takeContentChanged()) {
			forceLoad();
		} else if (mObject != null) {
			int size = mLoaderHelper.getSize();
			if (size > 0) {
				deliverResult(mObject);
			} else {
				forceLoad();
			}
		} else {
			forceLoad();
		}
	}

	private void sendHandlerMessage(int messageWhat) {
		Message msg = mHandler.obtainMessage();
		msg.what = messageWhat;
		msg.sendToTarget();
	}

	@Override
	public void deliverResult(HashMap<String, QMSocialStatusObject> data) {
		// Cached even when the loader is stopped so that the next start can reuse it; COMPLETE is
		// sent either way.
		mObject = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
		sendHandlerMessage(PHOTO_LOADER_STATUS_COMPLETE);
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	public void onCanceled(HashMap<String, QMSocialStatusObject> data) {
		super.onCanceled(data);
		sendHandlerMessage(PHOTO_LOADER_STATUS_COMPLETE);
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		if(hasRegisteredForBus){
			QMEventBus.getInstance().unregister(this);
			hasRegisteredForBus = false;
		}	
	}
	@Subscribe
	public void onGalleryLikeUpdateEvent(QMSocialStatusUpdateEvent galleryLikesUpdateEvent){
		// If the loader is started, this forces a reload; otherwise it flags the change for
		// takeContentChanged on the next start.
		onContentChanged();
	}
}
