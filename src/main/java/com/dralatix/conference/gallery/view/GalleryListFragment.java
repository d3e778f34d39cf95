/*
 * Shows the list of galleries through a cursor loader and adds a photo-upload menu item. initData
 * looks up the gallery component and its DAO. The listing cursor, adapter, placeholders and
 * intents all come from these, so loading depends on initData having run. Tapping a row opens that
 * gallery's thumbnail screen. The upload item opens a dialog, and the chosen option starts a
 * picker or the camera for a result. A successful result opens the upload screen with the image
 * path in the bundle. The camera's output Uri is kept in the instance state across recreation.
 */
package com.dralatix.conference.gallery.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.adapter.GalleryWidgetCursorAdapter;
import com.dralatix.conference.gallery.dao.GalleryDAO;
import com.dralatix.conference.gallery.view.upload.GalleryPhotoUploadDialogFragment;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.qmactivity.QMStickyListLoaderFragment;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.tech2016.R;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.CameraUtility;

public class GalleryListFragment extends QMStickyListLoaderFragment<QMCursorBaseAdapter2, Cursor> implements GalleryPhotoUploadDialogFragment.GalleryPhotoUploadDialogFragmentListener{

	private QMGalleryComponent mGalleryComponent;
	
	private GalleryDAO mGalleryDAO;
	
	/**
	 * Set only when the camera option is picked, kept with the instance state, and read back when
	 * the camera result arrives.
	 */
	protected Uri outputFileUri = null;

	/**
	 * A null bundle is replaced with an empty one, so the fragment always has arguments.
	 */
	public static GalleryListFragment newInstance(Bundle bundle){
        if(null == bundle){
            bundle = new Bundle();
        }
        GalleryListFragment frag = new GalleryListFragment();
        frag.setArguments(bundle);
        return frag;
    }

	@Override
	protected ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
		return new CursorListLoaderHelperImpl2();
	}
	@Override
	protected void onLoaderFinish(Cursor data) {
		// Runs after each load; it sets the adapter, the placeholder, the title and the header
		// from the component, then attaches the row click listener again.
		setListAdapter(mLoaderHelper.getAdapter(), mGalleryComponent.getPlaceholderResourceId(),  mGalleryComponent.getPlaceholderDrawable(mContext), mGalleryComponent.getListTitle(mContext), mGalleryComponent.getListHeaderMessage(mContext));
		mListView.setOnItemClickListener(getOnItemClickListener());
	}
	
	@Override
	protected boolean providesOptionsMenu() {
		return true;
	}

	@Override
	protected QMCursorBaseAdapter2 createListAdapter(Cursor data) {
		QMQuickEvent quickEvent = mGalleryComponent.getQMQuickEvent();
        QMStyleSheet styleSheet = quickEvent.getStyleSheet();
		// The adapter receives the DAO and the quick event's stylesheet along with the cursor.
		return new GalleryWidgetCursorAdapter(mContext, data, quickEvent, styleSheet, mGalleryDAO);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the camera output Uri so that an OPTION_TAKE_PHOTO result can still build
			// the upload path after the fragment is recreated.
			outputFileUri = savedInstanceState.getParcelable(QMBundleKeys.PHOTO_IMAGE_PATH);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(QMBundleKeys.PHOTO_IMAGE_PATH, outputFileUri);
	}

	@Override
	protected void initData() {
		super.initData();
		initializeDAOs();
	}

	@Override
	public boolean shouldReportFragmentIsActiveAnalytics() {
		return true;
	}

	private void initializeDAOs() {
		// qmComponent comes from the base class; the gallery component is found in the quick
		// event's component map by name and cast.
		mGalleryComponent = (QMGalleryComponent)(qmComponent.getQMQuickEvent().getQMComponentsByName().get(QMGalleryComponent.getComponentName()));
		mGalleryDAO = mGalleryComponent.getGalleryDAO();
	}

	@Override
	protected void initUI() {
		super.initUI();
	}

	@Override
	protected void styleViews() {
		
	}

	@Override
	public Cursor getLoaderContents() {		
		// Called by the loader; the cursor it returns feeds createListAdapter and the rows.
		return mGalleryDAO.getListingData();
	}
	
	@Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	// id is the adapter's row id for the tapped gallery and is passed under the same
            	// "ID" key the feed card uses.
            	Intent intent = mGalleryComponent.getGalleryThumbnailIntent(mContext);
                Bundle bundle = new Bundle();
                bundle.putLong("ID", id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        };
    }
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_gallery_upload, menu);
		
		// Each inflated item is shown or hidden through getMenuItemIsVisible.
		for(int i = 0; i < menu.size(); i++){
            MenuItem item = menu.getItem(i);
            item.setVisible(getMenuItemIsVisible(item.getItemId()));
        }
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isValid;
		switch (item.getItemId()) {
			case R.id.photo_upload:
				showUploadOptions();
				isValid = true;
				break;
			default:
				isValid = super.onOptionsItemSelected(item);
				break;
		}
		return isValid;
	}
	
	@Override
	protected boolean getMenuItemIsVisible(int menuId) {
		boolean isVisible;
		switch (menuId) {
			case R.id.photo_upload:
				// The upload item appears only when the DAO reports that user uploads are enabled;
				// other items are left to the base class.
				isVisible = mGalleryDAO.isUserUploadEnabled();
				break;
			default:
				isVisible = super.getMenuItemIsVisible(menuId);
				break;
		}
		return isVisible;
	}
	
	private void showUploadOptions() {
		GalleryPhotoUploadDialogFragment dialogFrag = GalleryPhotoUploadDialogFragment.newInstance();
		// The dialog reports back through this fragment's listener methods, using 5 as the target
		// request code.
		dialogFrag.setTargetFragment(this, 5);
		dialogFrag.setCurrentGalleryComponent(mGalleryComponent);
		dialogFrag.show(getFragmentManager(), GalleryPhotoUploadDialogFragment.TAG);		
	}
	
	@Override
	public void photoUploadDialogDismissed() {
		return;
	}
	
	@Override
	public void photoUploadOptionSelected(int option) {
		// The option codes serve also as request codes, so onActivityResult matches on the same
		// values. Any other option is ignored.
		switch(option) {
		// choose an existing photo from the device
		case GalleryPhotoUploadDialogFragment.OPTION_CHOOSE_FROM_DEVICE:
			Intent i = mGalleryComponent.getChoosePhotoFromDeviceIntent(mContext);
			startActivityForResult(i, GalleryPhotoUploadDialogFragment.OPTION_CHOOSE_FROM_DEVICE);
			break;
		// take a new photo with the camera
		case GalleryPhotoUploadDialogFragment.OPTION_TAKE_PHOTO:
			// The temporary file Uri is created before the camera starts, so the camera can write
			// there; the field keeps it for the result.
			outputFileUri = BitmapDrawableUtility.getTempImageOutputFileUri(mContext, mGalleryComponent.getQMQuickEvent().getQMContext());				
			CameraUtility.getChoosePhotoFromCamera(mContext, getLocaler(), outputFileUri, new QMCallback<Intent>() {
				
				@Override
				public void done(Intent intent, Exception e) {
					if(intent != null) {
						startActivityForResult(intent, GalleryPhotoUploadDialogFragment.OPTION_TAKE_PHOTO);
					} else {
						// Here this refers to the QMCallback instance, not the fragment.
						CameraUtility.handleCameraNotAvailable(qmContext,this);
					}					
				}
			});
			break;
		}
	}
	
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		switch(requestCode) { 
	        case GalleryPhotoUploadDialogFragment.OPTION_CHOOSE_FROM_DEVICE:   	        		        	
	        	if(resultCode == Activity.RESULT_OK){  	        		        		
	        		Intent intent = mGalleryComponent.getPhotoUploadViewIntent(mContext);
	        		// The chooser returns the image as a data Uri, which is passed on as a string.
	        		Uri selectedImage = imageReturnedIntent.getData();
	        		Bundle bundle = new Bundle();
	        		String path = selectedImage.toString();
                    bundle.putString(QMBundleKeys.PHOTO_IMAGE_PATH, path);	        		
	        		intent.putExtras(bundle);
                    startActivity(intent);
	            }
	            break; 
	        case GalleryPhotoUploadDialogFragment.OPTION_TAKE_PHOTO:
	            if(resultCode == Activity.RESULT_OK){  	            	
	            	Intent intent = mGalleryComponent.getPhotoUploadViewIntent(mContext);
	        		Bundle bundle = new Bundle();
                    // A camera result carries no data Uri, so the path comes from the saved field.
                    // PHOTO_CAMERA tells the upload screen the image came from the camera.
                    bundle.putString(QMBundleKeys.PHOTO_IMAGE_PATH, outputFileUri.toString());
                    bundle.putBoolean(QMBundleKeys.PHOTO_CAMERA, true);
	        		intent.putExtras(bundle);
                    startActivity(intent);
	            }
	            break;
	    }
	}
}
