/*
 * Gallery feature entry point. setup builds the gallery, photo and flagged-content DAOs over the
 * shared database manager, creates and injects the network helper, and registers on the event bus,
 * so setup must run before any DAO getter, upload or report call; tearDown removes the bus
 * registration. The intent and fragment builders each add the component id and app id so the
 * screens they open can find this component again. Uploads and reports go to the network helper,
 * and a bus report event loads the photo and records it as flagged content before announcing the
 * insert.
 */
package com.dralatix.conference.gallery;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import com.dralatix.conference.gallery.dao.GalleryDAO;
import com.dralatix.conference.gallery.dao.GalleryDAOImpl;
import com.dralatix.conference.gallery.dao.PhotoDAO;
import com.dralatix.conference.gallery.dao.PhotoDAOImpl;
import com.dralatix.conference.gallery.event.QMGalleryReportEvent;
import com.dralatix.conference.gallery.event.QMGalleryReportInsertedEvent;
import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.conference.gallery.service.GalleryNetworkHelper;
import com.dralatix.conference.gallery.service.GalleryNetworkHelperImpl;
import com.dralatix.conference.gallery.view.GalleryListFragment;
import com.dralatix.conference.gallery.view.GalleryThumbnailsActivity;
import com.dralatix.conference.gallery.view.details.GalleryDetailsFragmentActivity;
import com.dralatix.conference.gallery.view.upload.PhotoUploadActivity;
import com.dralatix.conference.myflaggedcontent.dao.MyFlaggedContentDAO;
import com.dralatix.conference.myflaggedcontent.dao.MyFlaggedContentDAOImpl;
import com.dralatix.conference.social.QMContentReporter;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.tech2016.R;
import com.dralatix.utility.IOUtility;
import com.dralatix.utility.RuntimePermissionUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class QMGalleryComponent extends QMComponentBase implements QMContentReporter {

    /**
     * Created in setup and used by onGalleryReportEvent to store reported photos as flagged
     * content.
     */
    private MyFlaggedContentDAO mMyFlaggedContentDAO;
    private PhotoDAO mPhotoDAO;
    private GalleryDAO mGalleryDAO;

   public static final String COMPONENT_NAME = "Gallery";
   public static final String TEMP_DIR_NAME = "QMTEMP";

   /**
    * Protected and replaceable through setGalleryNetworkHelper; every upload and report call from
    * this class goes through it.
    */
   protected GalleryNetworkHelper mGalleryNetworkHelper;

   /**
    * Config field key whose value isShareOptionEnabled compares, ignoring case, with True.
    */
   protected static final String HAS_SHARE_FLAG = "enableSharing";

   public QMGalleryComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
      super(context, qmQuickEvent, injector);
   }

   public static String getComponentName(){
      return COMPONENT_NAME;
   }
   
   @Override
   public void setup(final Context context) {
       // All three DAOs share the event's context, its locale manager and the component's database
       // manager.
       mGalleryDAO = new GalleryDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
       mPhotoDAO = new PhotoDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
       mMyFlaggedContentDAO = new MyFlaggedContentDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());

       mGalleryNetworkHelper = new GalleryNetworkHelperImpl(getQMQuickEvent(), this);
       // Injection runs after construction, so members the injector fills are not yet set while
       // the helper's constructor runs.
       getInjector().inject(mGalleryNetworkHelper);

       // Registration is what lets onGalleryReportEvent receive bus posts; it is paired with the
       // unregister in tearDown, otherwise the bus keeps holding this component.
       QMEventBus.getInstance().register(this);
   }

   @Override
   public void onPostSetup(Context context) {
      super.onPostSetup(context);
   }

   @Override
   public void tearDown() {
       QMEventBus.getInstance().unregister(this);
   }

   @Override
   public void refresh() {
      QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Events Component");
   }

   @Override
   public void refresh(QMCallback callback) {
      QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Events Component");
   }

   @Override
   public Intent getDetailIntent(Context context, QMObject content) {
      // The content argument is not read; callers such as the thumbnail adapter pass null and add
      // the photo record id to the intent's extras themselves.
      Intent intent = new Intent(context, GalleryDetailsFragmentActivity.class);
      intent.putExtra("component_id", getComponentId());
      intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
      intent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS));
      return intent;
   }
   
   @Override
   public QMFragment getDetailFragment(Context context, QMObject content) {
      QL.with(getQMQuickEvent().getQMContext(), this).w("Detail fragment for Event is currently unsupported. Please use getDetailIntent() instead");
      return null;
   }

   @Override
   public Intent getMainViewIntent(Context context) {
      Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
      intent.putExtra("component_id", getComponentId());
      intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
      return intent;
   }
   
   @Override
   public QMFragment getMainFragment(Bundle extras) {
      // A null bundle is replaced so the id extras can always be added; a bundle passed in is
      // modified in place and handed to the fragment.
      if(extras==null){
         extras = new Bundle();
      }
      extras.putString("component_id", getComponentId());
      extras.putString("snapEventAppId", getQMQuickEvent().getAppId());
      return GalleryListFragment.newInstance(extras);
   }

   @Override
   public Intent getSearchIntent(Context context) {
      QL.with(getQMQuickEvent().getQMContext(), this).w("Search intent for Gallery is currently unsupported.");
      return null;
   }

   public Intent getPhotoUploadViewIntent(Context context){
      Intent intent = new Intent(context, PhotoUploadActivity.class);
      intent.putExtra("component_id", getComponentId());
      intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
      intent.putExtra("activity_title", getLocaler().getString(L.LABEL_PHOTO_UPLOAD));
      return intent;
   }

    public Intent getGalleryThumbnailIntent(Context context) {
        Intent intent = new Intent(context, GalleryThumbnailsActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        return intent;
    }

    public Intent getChoosePhotoFromDeviceIntent(Context context) {
       final String LOCAL_ONLY = "android.intent.extra.LOCAL_ONLY";
       final String GALLERY_CODE = "image/*";

        Intent i = new Intent(Intent.ACTION_GET_CONTENT, null);
        i.setType(GALLERY_CODE);
        // The local-only extra asks pickers to offer only images already on the device; it is
        // added from Honeycomb on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            i.putExtra(LOCAL_ONLY, true);
        }
        return i;
    }

    public Intent getShareIntent(Context context, Uri contentURI, String caption) {
       // The subject label is formatted with the app short name and reused for the title, subject
       // and plain title extras, so a target that reads any one of these keys sees the same
       // header.
       String shareHeader = getLocaler().getString(L.LABEL_PHOTO_SHARE_SUBJECT, getQMQuickEvent().getAppShortName());

       Intent shareIntent = new Intent(Intent.ACTION_SEND);

       shareIntent.setType("image/jpeg");
       shareIntent.putExtra(Intent.EXTRA_STREAM, contentURI);
       shareIntent.putExtra(Intent.EXTRA_TITLE, shareHeader);
       shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareHeader);
       shareIntent.putExtra("title", shareHeader);
       shareIntent.putExtra("description", caption);
       // Grants the receiving app read access to the content URI for this share.
       shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

       List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(shareIntent, 0);

       for (int i = 0; i < resolveInfo.size(); i++) {
          ResolveInfo current = resolveInfo.get(i);
           if (current.activityInfo.packageName.contains("twitter")) {
              break;
           }
       }

       // The caption is sent twice, as the description extra and as the standard text extra.
       shareIntent.putExtra(Intent.EXTRA_TEXT, caption);

       return shareIntent;
    }

   /**
    * Passes both callbacks unchanged to the network helper, which exists only after setup has run.
    */
   public void uploadPhoto(Context context, Bitmap b, String caption, QMCallback<Boolean> callback, QMCallback<Integer> progressCallback) {
      mGalleryNetworkHelper.uploadPhoto(context, b, caption, callback, progressCallback);
   }

    @Override
    public void report(String photoId, QMCallback<String> callback) {
       // Sends the report through the network helper; the local flagged-content record is written
       // separately when a QMGalleryReportEvent arrives on the bus.
       mGalleryNetworkHelper.reportPhoto(photoId, callback);
    }

    public GalleryDAO getGalleryDAO() {
        return mGalleryDAO;
    }

    public void setGalleryDAO(GalleryDAO galleryDAO) {
        mGalleryDAO = galleryDAO;
    }

    public PhotoDAO getPhotoDAO() {
        return mPhotoDAO;
    }

    public void setPhotoDAO(PhotoDAO photoDAO) {
        mPhotoDAO = photoDAO;
    }

   public void setGalleryNetworkHelper(GalleryNetworkHelper galleryNetworkHelper) {
      mGalleryNetworkHelper = galleryNetworkHelper;
   }

   public boolean isShareOptionEnabled(){
       final String TRUE = "True";
       // Calling equalsIgnoreCase on the constant means a missing field value (null) yields false
       // instead of throwing.
       return TRUE.equalsIgnoreCase(getField(QMGalleryComponent.HAS_SHARE_FLAG));
    }

   public Uri savePhotoToTempGalleryDirectory(Context context, String title, Bitmap bmpToSave){
      try {
         // Empty titles become notitle.jpg, and a title such as Keynote becomes Keynote.jpg;
         // saving the same title again overwrites the earlier file.
         String photoTitle = TextUtility.isEmpty(title) ? "notitle" : title;
         photoTitle = photoTitle + ".jpg";
         // Files go to the QMTEMP folder inside the external cache directory.
         String tempDirectory = IOUtility.mergePath(IOUtility.getExternalCacheDir(context).getCanonicalPath(), TEMP_DIR_NAME);

         File outputDirectory = new File(tempDirectory);
         // The .nomedia marker is made only when the folder is first created, and it keeps media
         // scanners from listing these temporary files.
         if(!outputDirectory.exists()){
            outputDirectory.mkdirs();
            File nomedia = new File(outputDirectory, ".nomedia");
            nomedia.createNewFile();
         }

         File outputFile = new File(outputDirectory, photoTitle);

         // Try-with-resources closes the stream even if compress throws; 100 is the highest JPEG
         // quality setting.
         try (FileOutputStream fos = new FileOutputStream(outputFile)) {
            bmpToSave.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
         }

         return IOUtility.getSharedFileUri(context, outputFile);

      } catch(FileNotFoundException fnfe){
         QL.with(getQMQuickEvent().getQMContext(), this).e("File not found in save", fnfe);
      } catch(IOException ioe){
         QL.with(getQMQuickEvent().getQMContext(), this).e("IOException in save", ioe);
      }

      // Any I/O failure is logged and ends here, so callers receive null instead of a Uri and must
      // check for it.
      return null;

   }

   public void savePhotoToDefaultDeviceGalleryDirectory(final Context context, final String title, final Bitmap bmpToSave) {
      // Writing needs storage permission; the callback runs once the request is resolved, and only
      // a true result inserts the bitmap into the system image store, with title used as both name
      // and description.
      RuntimePermissionUtility.requestIfNeeded(context, getQMQuickEvent().getLocaler(), Manifest.permission.WRITE_EXTERNAL_STORAGE, new QMCallback<Boolean>() {
         @Override
         public void done(Boolean result, Exception e) {
            if(result){
               MediaStore.Images.Media.insertImage(context.getContentResolver(), bmpToSave, title, title);
            }
         }
      });
   }

   public MyFlaggedContentDAO getMyFlaggedContentDAO() {
      return mMyFlaggedContentDAO;
   }

   @Subscribe
   public void onGalleryReportEvent(QMGalleryReportEvent event) {
      // The event carries only the photo id, so the full photo is loaded first to get its attendee
      // id and to store it under the Photos category.
      QMPhoto photo = mPhotoDAO.init(event.mPhotoId);
      // The inserted event is posted only when insertIfNotExist returns true.
      if (mMyFlaggedContentDAO.insertIfNotExist(photo.getAttendeeId(), "Photos", photo))
         QMEventBus.getInstance().post(new QMGalleryReportInsertedEvent());
   }

   public String getListHeaderMessage(Context ctx) {
      // The empty-list message is the empty-gallery label formatted with the component title.
      return getLocaler().getString(L.LABEL_EMPTY_GALLERY, getTitle());
   }

   public int getPlaceholderResourceId() {
      return R.drawable.bg_gallery_no_photos;
   }

   public String getListTitle(Context ctx) {
      return null;
   }

}
