/*
 * Shows one photo full size with its caption and, when photo likes are enabled and the literal
 * "QMGalleryLikeKillSwitchKey" is not "1", a like button and a count label. The photo id comes
 * from fragment arguments: initData reads it and the starting like state, then initUI links views,
 * styles them and binds content. bindContents loads the image through QPicQMContext, sets the
 * caption and wires the like and "who likes" handlers. The host GalleryDetailsFragmentActivity
 * gets load and tap notices, and save or share requests arrive through handleObserverMessage,
 * which takes the bitmap from the PhotoView. onStart reads the like state again before refreshing.
 */
package com.dralatix.conference.gallery.view.details;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.conference.gallerylikes.QMGalleryLikesComponent;
import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;
import com.dralatix.conference.gallerylikes.service.QMSocialNetworkHelper;
import com.dralatix.core.pattern.observer.QMObservableContainer;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.tech2016.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;
import com.squareup.picasso.Callback;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class GalleryDetailsFragment extends QMFragment implements QMObservableContainer{
	public static final String BUNDLE_KEY_PHOTO_ID = "photoID";
	/**
	 * Request code for the share chooser; onActivityResult matches it to delete the temporary
	 * file.
	 */
	static final int INTENT_SHARE_PHOTO = 12345;

	private String mPhotoId;
	private TextView mCaptionTextView;
	private ProgressBar qProgressBar;
	private TextView qPhotoUnavailableTextView;
	private PhotoView photoImageView;
	private QMGalleryComponent qmGalleryComponent;
	private QMGalleryLikesComponent qmGalleryLikesComponent;
	private Uri lastSharedPhotoUri;
	private ImageView mLikeBtn;
	private TextView mLikeLabel;
	/**
	 * likeCount and isLiked are the fragment's own copy of the like state: seeded in initData,
	 * read again in onStart and changed right away on each tap.
	 */
	private int likeCount =0;
	private Boolean isLiked = false;
	private QPicQMContext mQPicContext;


	/**
	 * Arguments survive fragment re-creation; initData reads the photo id back from
	 * BUNDLE_KEY_PHOTO_ID.
	 */
	public static GalleryDetailsFragment newInstance(String photoId, Boolean isLiked, int likeCount) {
		GalleryDetailsFragment frag = new GalleryDetailsFragment();
		Bundle bundle = new Bundle();
		bundle.putString(BUNDLE_KEY_PHOTO_ID, photoId);
		bundle.putBoolean("socialStatusLikeStatus", isLiked);
		bundle.putInt("socialStatusLikeCount", likeCount);
		frag.setArguments(bundle);
		return frag;
	}



	@Override
	protected void initData() {
		super.initData();

		mPhotoId = getArguments().getString(BUNDLE_KEY_PHOTO_ID);

		qmGalleryComponent = (QMGalleryComponent) qmComponent;
		qmGalleryLikesComponent = (QMGalleryLikesComponent) qmQuickEvent.getQMComponentsByName().get(QMGalleryLikesComponent.getComponentName());
		if(qmGalleryLikesComponent != null) {
			// Seeded from the likes component's social status for this photo under the resource
			// type "Gallery"; without the component both stay at 0 and false.
			likeCount = qmGalleryLikesComponent.getSocialStatusObjectForResource("Gallery", mPhotoId).getLikeCount();
			isLiked =  qmGalleryLikesComponent.getSocialStatusObjectForResource("Gallery", mPhotoId).getLikeStatus();
		}
		mQPicContext = getQMQuickEvent().getQPicContext();
	}

	@Override
	protected void initUI() {
		super.initUI();

		// setup our view
		setupFragment(mView);
		// Views must be linked before styling and binding touch them.
		styleViews();
		bindContents();
	}

	@Override
	protected void setupFragment(View view) {
		// link our views
		qProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		qPhotoUnavailableTextView = (TextView)view.findViewById(R.id.photoUnavailableTextView);
		mCaptionTextView = (TextView)view.findViewById(R.id.photoCaptionTextView);
		photoImageView = (PhotoView)view.findViewById(R.id.picture);

		mLikeBtn = (ImageView) view.findViewById(R.id.photoLikeBtn);
		mLikeLabel = (TextView) view.findViewById(R.id.photoLikeLabel);
	}

	@Override
	protected void bindContents() {
		super.bindContents();

		// Photo model loaded by id; it is invalidated at the end once URLs and caption have been
		// read.
		final QMPhoto qPhoto = qmGalleryComponent.getPhotoDAO().init(mPhotoId);
		// Status object captured by the like listener; each tap writes the new count and status
		// into it before it is sent to the likes component.
		final QMSocialStatusObject qmPhotoLike = new QMSocialStatusObject();
		qmPhotoLike.setObjectId(mPhotoId);
		qmPhotoLike.setLikeCount(likeCount);
		qmPhotoLike.setLikeStatus(isLiked);

		// A photo that does not exist clears the host activity's title instead of loading
		// anything.
		if (qPhoto.exists()) {
			qProgressBar.setVisibility(View.GONE);
			qPhotoUnavailableTextView.setVisibility(View.INVISIBLE);
			// The large URL is preferred and only its load reports back to the host, marking the
			// photo loaded and rebuilding the menu; the medium URL is a fallback with no callback,
			// and with neither the unavailable text shows.
			if (!TextUtils.isEmpty(qPhoto.getLargeImageUrl())) {
				mQPicContext.with(mContext)
						.load(qPhoto.getLargeImageUrl())
						.placeholder(R.drawable.image_photo_placeholder)
						.into(photoImageView, getLoadedCallback());
			} else if (!TextUtils.isEmpty(qPhoto.getMediumImageUrl())) {
				mQPicContext.with(mContext)
						.load(qPhoto.getMediumImageUrl())
						.placeholder(R.drawable.image_photo_placeholder)
						.into(photoImageView);
			} else {
				qPhotoUnavailableTextView.setVisibility(View.VISIBLE);
			}
			TextUtility.setText(mCaptionTextView,
					qPhoto.getComment());

			photoImageView.setOnPhotoTapListener(getFragmentOnClickListener());
		} else {
			((GalleryDetailsFragmentActivity) getActivity()).setActivityTitle("");
		}

		// Like views appear only when the component exists, photo likes are enabled and the kill
		// switch is off; otherwise both are hidden.
		if(qmGalleryLikesComponent  != null && qmGalleryLikesComponent.isPhotoLikesEnabled() && !isKillSwitchOn()) {
			updateLikeLabel();
			mLikeBtn.setImageResource(isLiked ? R.drawable.icon_tabbar_like_active : R.drawable.icon_tabbar_like);
			mLikeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps do nothing unless the online check passes. Example: liked with count 5,
					// one tap gives unliked, 4 and the outline icon, and UnLike is sent because
					// the action follows the new status.
					if (ActivityUtility.isOnlineForAction(getContext())) {
						if (isLiked) {
							isLiked = false;
							likeCount--;
							qmPhotoLike.setLikeCount(likeCount);
							qmPhotoLike.setLikeStatus(isLiked);
							mLikeBtn.setImageResource(R.drawable.icon_tabbar_like);
						} else {
							isLiked = true;
							likeCount++;
							qmPhotoLike.setLikeCount(likeCount);
							qmPhotoLike.setLikeStatus(isLiked);
							mLikeBtn.setImageResource(R.drawable.icon_tabbar_like_active);
						}
						qmGalleryLikesComponent.whatDoYouThinkOfThisResource("Gallery",
								mPhotoId, qmPhotoLike, qmPhotoLike.getLikeStatus() ? QMSocialNetworkHelper.SocialAction.Like : QMSocialNetworkHelper.SocialAction.UnLike, "", null);
						updateLikeLabel();
					}
				}
			});

			mLikeLabel.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					// Opens the who-likes screen unless the user is the only liker: liked with
					// count 1 does nothing, liked with count 3 opens it, and not liked always
					// opens it.
					if(isLiked && likeCount > 1 || !isLiked) {
						Intent intent = qmGalleryLikesComponent.getWhoLikesIntent(mContext, "Gallery",
								mPhotoId, likeCount, isLiked);
						if (intent != null) {
							mContext.startActivity(intent);
						}
					}
				}
			});
		} else {
			mLikeBtn.setVisibility(View.GONE);
			mLikeLabel.setVisibility(View.GONE);
		}
		qPhoto.invalidate();
	}

	/**
	 * Host reactions run only while the fragment is attached, since getActivity returns null
	 * otherwise.
	 */
	private Callback getLoadedCallback() {
		return new Callback() {
			@Override
			public void onSuccess() {
				GalleryDetailsFragmentActivity activity = (GalleryDetailsFragmentActivity) getActivity();
				if (activity != null) {
					activity.markPhotoAsLoaded(mPhotoId);
					activity.invalidateOptionsMenu();
				}
			}

			@Override
			public void onError() {
				GalleryDetailsFragmentActivity activity = (GalleryDetailsFragmentActivity) getActivity();
				if (activity != null) {
					activity.invalidateOptionsMenu();
				}
			}
		};
	}

	@Override
	protected void styleViews() {
		TextUtility.setTextColor(mCaptionTextView, styleSheet.getPhotoGalleryCaptionColor());
		TextUtility.setTextColor(qPhotoUnavailableTextView, styleSheet.getPhotoGalleryUnavailablePhotoTextColor());
		mView.setBackgroundColor(styleSheet.getPhotoViewBackgroundColor());
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.gallery_photo;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Tapping the photo toggles the host's header bar.
	 */
	private PhotoViewAttacher.OnPhotoTapListener getFragmentOnClickListener() {

		return new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				((GalleryDetailsFragmentActivity) getActivity()).showHideHeaderBar();
			}
		};
	}

	@Override
	public boolean handleObserverMessage(int message, String id) {

		boolean handled = true;

		if (qmGalleryComponent != null && qmGalleryComponent.getPhotoDAO() != null) {

			QMPhoto qPhoto = qmGalleryComponent.getPhotoDAO().init(id);

			if (qPhoto.exists()) {
				photoImageView.buildDrawingCache();
				String photoTitle = qPhoto.getComment();
				Bitmap photoBitmap = photoImageView.getDrawingCache();

				// The drawing cache is the first source, replaced by the drawable's own bitmap
				// whenever the PhotoView holds a BitmapDrawable.
				Drawable drawable = photoImageView.getDrawable();
				if (drawable instanceof BitmapDrawable) {
					photoBitmap = ((BitmapDrawable) drawable).getBitmap();
				}

				// 11: save picture, 12: share picture
				if (message == GalleryDetailsFragmentActivity.MESSAGE_SAVE_PHOTO) {
					qmGalleryComponent.savePhotoToDefaultDeviceGalleryDirectory(mContext, photoTitle, photoBitmap);
					qPhoto.invalidate();
					return handled;
				} else if (message == GalleryDetailsFragmentActivity.MESSAGE_SHARE_PHOTO) {
					// The temporary copy's Uri is kept so onActivityResult can remove it once the
					// chooser returns.
					lastSharedPhotoUri = qmGalleryComponent.savePhotoToTempGalleryDirectory(mContext, photoTitle, photoBitmap);
					if (lastSharedPhotoUri != null) {
						qPhoto.invalidate();
						Intent shareIntent = qmGalleryComponent.getShareIntent(mContext, lastSharedPhotoUri, photoTitle);
						String chooserTitle = localer.getString(L.LABEL_PHOTO_SHARE);
						Intent shareChooserIntent = Intent.createChooser(shareIntent, chooserTitle);
						startActivityForResult(shareChooserIntent, INTENT_SHARE_PHOTO);
						return handled;
					} else {
						handled = false;
					}
				}
				else{
					handled = false;
				}
			} else {
				handled = false;
			}
			// Reached only on the failing paths inside the DAO branch; the successful paths
			// invalidate the photo and return earlier.
			qPhoto.invalidate();
		}
		else{
			handled = false;
		}
		return handled;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code triggers the delete, as long as the request code matches and a Uri was
		// stored.
		if (requestCode == INTENT_SHARE_PHOTO && lastSharedPhotoUri != null) {
			// The app's FileProvider deletes the file behind the address.
			mContext.getContentResolver().delete(lastSharedPhotoUri, null, null);
		}
	}

	private void updateLikeLabel(){
		// A count of 1 uses the singular LABEL_LIKE, 7 uses LABEL_LIKES, and 0 or less hides the
		// label.
		if(likeCount > 0){
			mLikeLabel.setVisibility(View.VISIBLE);
			mLikeLabel.setText(likeCount == 1 ? L.format(L.getString(L.LABEL_LIKE, String.valueOf(likeCount))) : L.format(L.getString(L.LABEL_LIKES, String.valueOf(likeCount))));
		} else {
			mLikeLabel.setVisibility(View.GONE);
		}
	}

	private Boolean isKillSwitchOn(){
		// The switch is on only when the literal equals exactly "1"; a null or any other value
		// leaves likes enabled.
		return TextUtils.equals(qmQuickEvent.getLiteralDAO().getLiteralStringByKey("QMGalleryLikeKillSwitchKey"), "1");
	}

	@Override
	public void onStart() {
		super.onStart();
		// Under the same conditions that show the like views, the cached like state is read again
		// each time the fragment starts, so changes made while it was stopped show after the
		// refresh.
		if(qmGalleryLikesComponent != null && qmGalleryLikesComponent.isPhotoLikesEnabled() && !isKillSwitchOn()) {
			likeCount = qmGalleryLikesComponent.getSocialStatusObjectForResource("Gallery",
					mPhotoId).getLikeCount();
			isLiked = qmGalleryLikesComponent.getSocialStatusObjectForResource("Gallery",
					mPhotoId).getLikeStatus();
			refresh();
		}
	}
}
