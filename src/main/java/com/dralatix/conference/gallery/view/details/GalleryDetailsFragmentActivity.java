/*
 * Drives the photo pager around two pieces of shared state. mPhotos is loaded in bindContents and
 * handed to the pager adapter. mLoadedPhotoIds is filled by the pages and read when the menu is
 * prepared. onCreate must set the layout and run setupActivity before bindContents, which needs
 * the pager. Save and share reach only the current page, through a brief observer registration.
 * Reporting goes through the gallery component, and the screen waits on the event bus for the
 * stored flag.
 */
package com.dralatix.conference.gallery.view.details;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.adapter.GalleryDetailsFragmentPagerAdapter;
import com.dralatix.conference.gallery.event.QMGalleryReportInsertedEvent;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.conference.gallerylikes.QMGalleryLikesComponent;
import com.dralatix.core.pattern.observer.QMObservableContainer;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.tech2016.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Pages through the photos of one gallery (the "ID" extra, a gallery record id; all photos
 * without it), starting at the photo of the PHOTO_RECORD_ID extra. A tap on the photo shows or
 * hides the header. The menu saves or shares the shown photo once it has loaded, and reports it;
 * a report stored as flagged content closes the screen.
 */
public class GalleryDetailsFragmentActivity extends QMToolbarFragmentActivity {

    /**
     * Message codes sent to the pages; they are package-visible so classes in this package can
     * match them.
     */
    static final int MESSAGE_SAVE_PHOTO = 11;
    static final int MESSAGE_SHARE_PHOTO = 12;
    private static final int DIALOG_REPORT_PHOTO = 1;
    private static final String ARG_PHOTO_ID = "photoId";

    private QMGalleryComponent mGalleryComponent;
    private ViewPager mPager;
    private View mHeader;
    private GalleryDetailsFragmentPagerAdapter mPagerAdapter;
    /**
     * Starts empty, so getCurrentPhotoId returns null before bindContents runs.
     */
    private ArrayList<QMPhoto> mPhotos = new ArrayList<>();
    /**
     * Ids of the photos whose pages have finished loading; a repeated id is stored once.
     */
    private final Set<String> mLoadedPhotoIds = new HashSet<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // qmComponent is inherited and must be the gallery component for this cast to hold.
        mGalleryComponent = (QMGalleryComponent) qmComponent;
        setContentView(R.layout.gallery_details_activity);
        setupActivity();
        bindContents();
        styleViews();
        // Registered after setup; the unregister call in onDestroy matches it.
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        mPager = (ViewPager) findViewById(R.id.pager);
        mHeader = findViewById(R.id.header);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Rebuilds the menu so that save, share and report follow the newly shown photo.
                invalidateOptionsMenu();
            }
        });
    }

    @Override
    protected void bindContents() {
        Bundle extras = getIntent().getExtras();
        // The ID extra is read as a long record id. Without it, the gallery is null and the photo
        // listing across all galleries is shown.
        QMGallery gallery = extras != null && extras.containsKey("ID") ? mGalleryComponent.getGalleryDAO().init(extras.getLong("ID")) : null;
        // convertToList closes the cursor, so only the list outlives this call.
        mPhotos = mGalleryComponent.getPhotoDAO().convertToList(gallery == null
                ? mGalleryComponent.getPhotoDAO().getListingData()
                : mGalleryComponent.getPhotoDAO().getListingData(gallery.getGalleryId()));
        if (gallery != null) {
            // The gallery was needed only for its galleryId, so it is invalidated right away.
            gallery.invalidate();
        }

        mPagerAdapter = new GalleryDetailsFragmentPagerAdapter(getSupportFragmentManager(), mPhotos.size(), mPhotos);
        // The likes component is optional. Likes are wired into the adapter only when it exists
        // and has photo likes enabled.
        QMGalleryLikesComponent likesComponent = (QMGalleryLikesComponent) qmQuickEvent.getQMComponentsByName().get(QMGalleryLikesComponent.getComponentName());
        if (likesComponent != null && likesComponent.isPhotoLikesEnabled()) {
            mPagerAdapter.setPhotoLikes(likesComponent.getCacheForComponent("Gallery"));
        }
        mPager.setAdapter(mPagerAdapter);

        // -1 is used when the extra is missing, and if no photo has the given record id the pager
        // stays on the first page. Example: a photo with record id 42 at list index 3 opens page 3
        // without animation.
        long photoRecordId = extras != null ? extras.getLong(QMBundleKeys.PHOTO_RECORD_ID, -1) : -1;
        for (int i = 0; i < mPhotos.size(); i++) {
            if (mPhotos.get(i).getId() == photoRecordId) {
                mPager.setCurrentItem(i, false);
                break;
            }
        }
    }

    @Override
    protected void styleViews() {
    }

    /**
     * Called by a page once its photo has loaded: only a loaded photo can be saved or shared.
     */
    public void markPhotoAsLoaded(String photoId) {
        mLoadedPhotoIds.add(photoId);
    }

    public void showHideHeaderBar() {
        mHeader.setVisibility(mHeader.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private String getCurrentPhotoId() {
        // Null when the list is empty; otherwise the object id of the photo at the pager's current
        // position.
        return mPhotos.isEmpty() ? null : mPhotos.get(mPager.getCurrentItem()).getObjectId();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_gallery_details, menu);
        menu.findItem(R.id.photo_save).setTitle(localer.getString(L.BUTTON_SAVE));
        menu.findItem(R.id.photo_share).setTitle(localer.getString(L.LABEL_PHOTO_SHARE));
        menu.findItem(R.id.photo_report).setTitle(localer.getString(L.BUTTON_REPORT));
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        String photoId = getCurrentPhotoId();
        // Save needs a loaded photo, and share also needs the component's share option. Report
        // needs only a current photo.
        boolean isLoaded = photoId != null && mLoadedPhotoIds.contains(photoId);
        menu.findItem(R.id.photo_save).setVisible(isLoaded);
        menu.findItem(R.id.photo_share).setVisible(isLoaded && mGalleryComponent.isShareOptionEnabled());
        menu.findItem(R.id.photo_report).setVisible(photoId != null);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.photo_save:
                sendToCurrentPage(MESSAGE_SAVE_PHOTO);
                return true;
            case R.id.photo_share:
                sendToCurrentPage(MESSAGE_SHARE_PHOTO);
                return true;
            case R.id.photo_report:
                Bundle args = new Bundle();
                // The photo id travels in the dialog arguments, so the confirmation reports the
                // photo that was shown when the menu item was picked.
                args.putString(ARG_PHOTO_ID, getCurrentPhotoId());
                QMAlertDialogFragment.newInstance(DIALOG_REPORT_PHOTO, args,
                        localer.getString(L.ALERT_FLAG_CONTENT_TITLE), localer.getString(L.ALERT_FLAG_CONTENT_MESSAGE),
                        localer.getString(L.BUTTON_REPORT), localer.getString(L.BUTTON_CANCEL))
                        .show(getSupportFragmentManager(), QMAlertDialogFragment.TAG);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Only the shown page gets the message: the pager keeps its neighbours too.
     */
    private void sendToCurrentPage(int message) {
        // instantiateItem fetches the page for the current position.
        QMObservableContainer page = (QMObservableContainer) mPagerAdapter.instantiateItem(mPager, mPager.getCurrentItem());
        // The page observes only for the duration of this one message, which carries the current
        // photo id.
        registerObserver(page);
        notifyObservers(message, getCurrentPhotoId());
        removeObserver(page);
    }

    @Override
    public void onPositiveButtonClicked(int dialogId, Bundle args) {
        if (dialogId == DIALOG_REPORT_PHOTO) {
            mGalleryComponent.report(args.getString(ARG_PHOTO_ID), new QMCallback<String>() {
                @Override
                public void done(String result, final Exception e) {
                    if (e != null) {
                        // The callback may run off the main thread, so the toast is posted to the
                        // UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(GalleryDetailsFragmentActivity.this, localer.getString(L.ALERT_FLAG_CONTENT_FAILED), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            });
        }
    }

    @Subscribe
    public void onGalleryReportInsertedEvent(QMGalleryReportInsertedEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QMEventBus.getInstance().unregister(this);
        // Each photo loaded in bindContents is invalidated on the way out.
        for (QMPhoto photo : mPhotos) {
            photo.invalidate();
        }
    }
}
