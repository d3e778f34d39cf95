/*
 * Shows a grid of photo thumbnails, either for every photo or, when the launching intent carries
 * an "ID" extra, for one gallery, and lays like data from a loader over them when photo likes are
 * enabled. onCreate runs in a fixed order: event bus registration, likes component lookup and
 * scheduler start, layout, view setup, then bindContents. bindContents queries the photo cursor,
 * switches between grid and empty view, and puts the cursor adapter into both the grid and the
 * shared GalleryThumbnailListLoaderHelper. Loader results and bus update events both pass like
 * maps into that helper, which updates the same adapter, while a Handler turns loader progress
 * messages into progress bar changes. onDestroy unregisters from the bus, closes the cursor and
 * stops the scheduler.
 */
package com.dralatix.conference.gallery.view;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.adapter.GalleryThumbnailCursorAdapter;
import com.dralatix.conference.gallery.loader.GalleryThumbnailListLoader;
import com.dralatix.conference.gallery.loader.GalleryThumbnailListLoaderHelper;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.conference.gallerylikes.QMGalleryLikesComponent;
import com.dralatix.conference.gallerylikes.event.QMSocialStatusUpdateEvent;
import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;
import com.dralatix.conference.gallerylikes.service.QMSocialNetworkScheduler;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.tech2016.R;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.HashMap;

/**
 * The activity itself is the callback for loader id 0, whose result is a map from string keys to
 * social status objects.
 */
public class GalleryThumbnailsActivity extends QMToolbarFragmentActivity implements LoaderManager.LoaderCallbacks<HashMap<String, QMSocialStatusObject>> {
	private QMGallery mGallery;
	private Context mContext;
	private QMGalleryComponent mQPGalleryComponent;
	private LoaderManager mLoaderManager;
	private Cursor mCursor;
	private GridView mGridView;
	private GalleryThumbnailListLoaderHelper mLoaderHelper;
	private Handler mLoaderProgressHandler;
	/**
	 * Grid instance state taken in onPause and put back in onResume, so coming back to the
	 * activity keeps the grid position.
	 */
	private Parcelable mState;
	protected View mEmptyDetailsView;
	private QMGalleryLikesComponent qmGalleryLikesComponent;
	private QMSocialNetworkScheduler qmSocialNetworkScheduler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered first so onGalleryLikeUpdateEvent can receive events; onDestroy undoes this.
		QMEventBus.getInstance().register(this);

		mQPGalleryComponent = (QMGalleryComponent) qmComponent;
		// Found by name in the event's component map and may be null, which the check before
		// startContentLoader guards against.
		qmGalleryLikesComponent = (QMGalleryLikesComponent)qmQuickEvent.getQMComponentsByName().get(QMGalleryLikesComponent.getComponentName());
		qmSocialNetworkScheduler = new QMSocialNetworkScheduler(qmGalleryLikesComponent);
		qmSocialNetworkScheduler.startScheduler(mQPGalleryComponent.getName());
		setContentView(R.layout.photo_thumbnail);
		mContext = this;
		// Must follow setContentView because it looks up the toolbar and grid views, and must
		// precede bindContents because setUpGallery sets mGallery, which picks the cursor query.
		setupActivity();
		mLoaderManager = getSupportLoaderManager();
		mLoaderProgressHandler = getLoaderProgressHandler();
		// Created before bindContents, which stores the adapter here; onCreateLoader,
		// onLoadFinished and the progress callbacks later read that same adapter.
		mLoaderHelper = new GalleryThumbnailListLoaderHelper();

		bindContents();
		// The like loader starts only when the likes component exists and has photo likes enabled;
		// otherwise the grid shows cursor data alone.
		if(qmGalleryLikesComponent != null && qmGalleryLikesComponent.isPhotoLikesEnabled()) {
			startContentLoader();
		}
	}

	protected void setupActivity() {
		super.setupActivity();

		mToolbar.setNavigationOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});

		mGridView = (GridView) findViewById(R.id.myGrid);

		setUpGallery();
		setUpEmptyLayout();

	}

	/**
	 * Loader 0 that exists but has been reset is rebuilt with restartLoader; otherwise initLoader
	 * either reuses the existing loader or creates one through onCreateLoader.
	 */
	private void startContentLoader() {

		Loader loader = mLoaderManager.getLoader(0);

		if (loader != null && loader.isReset()) {

			mLoaderManager.restartLoader(0,
					null, this);

		} else {

			mLoaderManager.initLoader(0,
					null, this);
		}
	}

	@Override
	protected void bindContents() {
		// Without a gallery (no "ID" extra) the listing of every photo is queried; with one, only
		// that gallery's photos.
		if(mGallery == null) {
			mCursor = mQPGalleryComponent.getPhotoDAO().getListingData();
		} else {
			mCursor = mQPGalleryComponent.getPhotoDAO().getListingData(mGallery.getGalleryId());
		}
		updateLayout(mCursor);

		GalleryThumbnailCursorAdapter qmGalleryThumbnailCursorAdapter;
		// An adapter already held by the helper is reused on a rebind; on the first call a new one
		// is built from the fresh cursor.
		if (mLoaderHelper != null && mLoaderHelper.getAdapter() != null) {
			qmGalleryThumbnailCursorAdapter = mLoaderHelper.getAdapter();
		} else {
			qmGalleryThumbnailCursorAdapter = new GalleryThumbnailCursorAdapter(
					mContext, mCursor, qmQuickEvent, mQPGalleryComponent, mGallery);
		}
		mGridView.setAdapter(qmGalleryThumbnailCursorAdapter);
		mLoaderHelper.setAdapter(qmGalleryThumbnailCursorAdapter);
	}

	private void setUpGallery () {

		Bundle extras = getIntent().getExtras();

		// Missing extras or a missing "ID" key leave mGallery null, which makes bindContents list
		// all photos.
		if (extras != null && extras.containsKey("ID")) {
			long _id = extras.getLong("ID");
			mGallery = mQPGalleryComponent.getGalleryDAO().init(_id);
		}
	}

	private void setUpEmptyLayout () {
		// get the references to the various views in the empty layout.
		mEmptyDetailsView = findViewById(R.id.emptyDetailsView);
		// A layout without the empty view skips all of this styling.
		if (mEmptyDetailsView != null) {
			mEmptyDetailsView.setBackgroundColor(styleSheet.getBackgroundColor());
			ImageView iconImageView = ((ImageView) mEmptyDetailsView.findViewById(R.id.background_icon_imageView));
			TextView titleTextView = ((TextView) mEmptyDetailsView.findViewById(R.id.title_textView));
			TextView subtitleTextView = ((TextView) mEmptyDetailsView.findViewById(R.id.subtitle_textView));

			// The component is set in onCreate before setupActivity runs, so its placeholder is
			// normally used; the bundled drawable covers the null case.
			if (mQPGalleryComponent != null) {
				iconImageView.setImageDrawable(mQPGalleryComponent.getPlaceholderDrawable(this));
			} else {
				iconImageView.setImageResource(R.drawable.bg_gallery_no_photos);
			}

			TextUtility.setTextStylePrimary(titleTextView, styleSheet);
			TextUtility.setTextStylePrimary(subtitleTextView, styleSheet);

			// Only the subtitle carries the localized empty-gallery message; the title stays
			// hidden.
			titleTextView.setVisibility(View.GONE);
			TextUtility.setText(subtitleTextView, localer.getString(L.LABEL_EMPTY_GALLERY_MESSAGE));
		}
	}

	/**
	 * A cursor with 0 rows shows the empty view and hides the grid; 1 or more rows does the
	 * reverse.
	 */
	private void updateLayout(Cursor data) {
		if (data.getCount() == 0) {
			mGridView.setVisibility(View.GONE);
			mEmptyDetailsView.setVisibility(View.VISIBLE);
		} else {
			mGridView.setVisibility(View.VISIBLE);
			mEmptyDetailsView.setVisibility(View.GONE);
		}
	}

	@Override
	public Loader<HashMap<String, QMSocialStatusObject>> onCreateLoader(int id,
																		Bundle args) {

		// The loader gets the shared progress handler and helper, and is recorded in the helper so
		// onGalleryLikeUpdateEvent can find it later.
		GalleryThumbnailListLoader loader = new GalleryThumbnailListLoader (this,
				getLoaderProgressHandler(), mLoaderHelper, qmGalleryLikesComponent);
		mLoaderHelper.setLoader(loader);
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<HashMap<String, QMSocialStatusObject>> loader,
							   HashMap<String, QMSocialStatusObject> data) {
		// Makes sure the helper holds an adapter before pushing the like map into it; a new one is
		// built from the current cursor and gallery.
		GalleryThumbnailCursorAdapter qAdapter = mLoaderHelper.getAdapter();
		if (qAdapter == null) {
			GalleryThumbnailCursorAdapter newAdapter = new GalleryThumbnailCursorAdapter(
					mContext, mCursor, qmQuickEvent, mQPGalleryComponent, mGallery);
			mLoaderHelper.setAdapter(newAdapter);
		}
		mLoaderHelper.updateAdapterData(data);
	}

	@Override
	public void onLoaderReset(
			Loader<HashMap<String, QMSocialStatusObject>> loader) {
		mLoaderHelper.resetAdapter();
	}

	/**
	 * Built once and cached, so onCreate and onCreateLoader share one Handler; created without a
	 * Looper argument during onCreate, it handles messages on the main thread.
	 */
	protected Handler getLoaderProgressHandler () {
		if (mLoaderProgressHandler != null) {
			return mLoaderProgressHandler;
		} else {
			mLoaderProgressHandler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
						// loader loading
						case GalleryThumbnailListLoader.PHOTO_LOADER_STATUS_LOADING: {
							onHandlerLoaderLoading();
							break;
						}
						// loader complete
						case GalleryThumbnailListLoader.PHOTO_LOADER_STATUS_COMPLETE: {
							onHandlerLoaderComplete();
							break;
						}
						// Codes other than the two loader statuses fall through to the default
						// Handler handling.
						default: {
							super.handleMessage(msg);
						}
					}
				}
			};

			return mLoaderProgressHandler;
		}
	}

	protected void onHandlerLoaderLoading () {
		Adapter qAdapter = mLoaderHelper.getAdapter();
		// The bar appears only when the adapter already has at least one item, so loading into an
		// empty grid shows no bar.
		if (qAdapter != null && qAdapter.getCount() > 0) {
			setLoadingProgressBarVisible(true);
		}
	}

	protected void onHandlerLoaderComplete () {
		Adapter qAdapter = mLoaderHelper.getAdapter();
		// Hidden whenever an adapter exists, whatever its item count.
		if (qAdapter != null) {
			setLoadingProgressBarVisible(false);
		}
	}

	@Override
	protected void styleViews() {
	}

	@Override
	protected void onPause () {
		// Grid state is captured before super.onPause.
		mState = mGridView.onSaveInstanceState();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Null on the first resume, since onPause has not yet saved anything.
		if (mState != null) {
			mGridView.onRestoreInstanceState(mState);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy () {
		// After the bus unregisters, the cursor is closed, the gallery model loaded in
		// setUpGallery is invalidated and the scheduler started in onCreate is stopped, each only
		// when set.
		super.onDestroy();
		QMEventBus.getInstance().unregister(this);
		if (mCursor != null) {
			mCursor.close();
		}
		if (mGallery != null) {
			mGallery.invalidate();
		}
		if (qmSocialNetworkScheduler != null) {
			qmSocialNetworkScheduler.stopScheduler();
		}
	}

	/**
	 * Posted with runOnUiThread so the UI work runs on the main thread, and skipped until
	 * onCreateLoader has stored a loader; it replays onLoadFinished with the cached "Gallery" like
	 * map.
	 */
	@Subscribe
	public void onGalleryLikeUpdateEvent(QMSocialStatusUpdateEvent event)	{
		QL.tag(qmContext, "OnGalleryLikeUpdateEvent").d("Gallery Thumbnail View receives OnGalleryLikeUpdate Event");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mLoaderHelper != null && mLoaderHelper.getLoader() != null) {
					QL.tag(qmContext, "OnGalleryLikeUpdateEvent").d("Gallery Thumbnail View force onLoadFinished");
					onLoadFinished(mLoaderHelper.getLoader(), qmGalleryLikesComponent.getCacheForComponent("Gallery"));
				}
			}
		});
	}
}
