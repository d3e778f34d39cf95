/*
 * Robolectric tests of the photo gallery, run against the Screens.Server rule's server with the
 * user logged in before each test. Helpers open a gallery's thumbnails, open and wait for the
 * first photo, read the current pager page, build a small picked image, answer a report dialog and
 * choose an upload option. The tests cover like badges and their refresh from another attendee's
 * like, the photo pager with header toggle and like button, saving and sharing, uploads from the
 * camera and from the picker, reports, failed calls, and config fields that turn sharing and likes
 * off. State lives on the server and in the gallery component's DAO, and the checks read both.
 */
package com.dralatix.conference.gallery;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.TestApp;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.gallerylikes.QMGalleryLikesComponent;
import com.dralatix.conference.gallerylikes.service.QMSocialNetworkHelper;
import com.dralatix.conference.gallerylikes.service.QMSocialNetworkScheduler;
import com.dralatix.qmactivity.Screens;
import com.dralatix.server.ConferenceServer;
import com.dralatix.server.SocialHandlers;
import com.dralatix.tech2016.R;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import okio.Okio;

import uk.co.senab.photoview.PhotoView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Rule
    public final Screens.Server server = new Screens.Server();

    /**
     * Main menu from the launch in logIn; the picked-image test replaces it after restarting the
     * app.
     */
    private Activity menu;

    @Before
    public void logIn() {
        menu = TestApp.start();
        // Every test runs as attendee a1, which the server's like, report and upload records show.
        TestApp.logIn("ada.lovelace@example.com", "Analytical1!");
    }

    /** Opens the gallery list and taps the gallery in the row. */
    private Activity thumbnails(int row) {
        Activity galleries = Screens.tapMenu(menu, "Gallery");
        // Clicks the gallery's row on the list's wrapped ListView and returns the thumbnail screen
        // it starts.
        shadowOf(Screens.list(galleries).getWrappedList()).performItemClick(row);
        return Screens.next(galleries);
    }

    private static String badges(GridView grid) {
        // Joins each cell's texts with ';' after each cell, e.g. "2|;;" means the first photo
        // shows "2" and the second shows no badge.
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            shown.append(Screens.texts(grid.getChildAt(i))).append(';');
        }
        return shown.toString();
    }

    /** Opens the first photo of the first gallery and waits until it has loaded. */
    private Activity photo() {
        Activity thumbnails = thumbnails(0);
        GridView grid = (GridView) thumbnails.findViewById(R.id.myGrid);
        // Thumbnails load after the screen opens, so the first cell is clicked only once both
        // exist.
        TestApp.waitFor(() -> grid.getChildCount() == 2);
        grid.getChildAt(0).performClick();
        Activity details = Screens.next(thumbnails);
        // The save item turns visible once the photo has loaded, which makes it a readiness
        // signal.
        TestApp.waitFor(() -> menuItem(details, R.id.photo_save).isVisible());
        return details;
    }

    private static android.view.MenuItem menuItem(Activity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    private static View page(Activity details) {
        ViewPager pager = (ViewPager) details.findViewById(R.id.pager);
        // Asks the adapter for the fragment at the current position and returns that fragment's
        // view.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    private static QMGalleryComponent gallery() {
        return (QMGalleryComponent) TestApp.event().getQMComponentsByName().get(QMGalleryComponent.getComponentName());
    }

    /**
     * Fill colour of the picked image; the picked-image test compares a served pixel with it
     * channel by channel.
     */
    private static final int PICTURE_COLOR = 0xFFC83228;

    /** An image file as a picker gives it. */
    private static Uri picture(Activity activity) throws Exception {
        // Writes an 8-by-8 PNG of one colour into the cache dir and returns a file Uri, the way a
        // picker result carries it.
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(PICTURE_COLOR);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(picked);
    }

    /** Answers the report with a tap on the dialog's button. */
    private static void report(Activity details, int button) {
        shadowOf(details).clickMenuItem(R.id.photo_report);
        // The report dialog is shown through the main looper, so it is drained before taking the
        // latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void galleriesListedAndAGallerysThumbnailsShowLikeBadges() throws Exception {
        Activity galleries = Screens.tapMenu(menu, "Gallery");
        // The gallery list screen shows its title, the Upload item and the two galleries' names.
        assertEquals("Gallery|Upload|Day One|Attendee Photos|", Screens.texts(galleries.getWindow().getDecorView()));
        Activity thumbnails = thumbnails(0);
        GridView grid = (GridView) thumbnails.findViewById(R.id.myGrid);
        TestApp.waitFor(() -> badges(grid).equals("2|;;"));
        // Each cell takes the column width from the dimension resource, in pixels.
        assertEquals(thumbnails.getResources().getDimensionPixelSize(R.dimen.gallery_grid_view_column_width), grid.getChildAt(0).getLayoutParams().width);

        // Another attendee likes the second photo; the scheduler's next fetch, once the cache is
        // stale, brings it to the open grid.
        HttpURLConnection like = (HttpURLConnection) new URL(server.server.getBaseUrl() + "/rpc/").openConnection();
        like.setDoOutput(true);
        try (OutputStream out = like.getOutputStream()) {
            out.write(("{\"method\": \"submitEvent\", \"params\": [\"tech2016\", [{\"BaseEvent\": {\"UserID\": \"a2\"}, "
                    + "\"EventSource\": {\"ComponentType\": \"photo\", \"ComponentID\": \"p2\"}, \"ExtendedData\": {\"Name\": \"Flag\", \"Value\": \"Like\"}}]]}").getBytes("UTF-8"));
        }
        assertEquals(200, like.getResponseCode());
        // A request time stamp of "0" makes the scheduler treat the cached likes as stale.
        QMSocialNetworkHelper.REQUEST_TIME_STAMP.put("Gallery", "0");
        // The scheduler is a private field of the thumbnail screen, so it is read by reflection
        // and started for "Gallery" directly.
        ReflectionHelpers.<QMSocialNetworkScheduler>getField(thumbnails, "qmSocialNetworkScheduler").startScheduler("Gallery");
        TestApp.waitFor(() -> badges(grid).equals("2|;1|;"));
    }

    @Test
    public void aPhotoShowsPagesTogglesItsHeaderAndItsLikeButtonWorks() {
        Activity details = photo();
        // The page shows the caption and the like count, each text followed by "|".
        assertEquals("The keynote hall|2 Likes|", Screens.texts(page(details)));
        View header = details.findViewById(R.id.header);
        PhotoView picture = (PhotoView) page(details).findViewById(R.id.picture);
        // Each tap on the picture flips the header between gone and visible.
        picture.getOnPhotoTapListener().onPhotoTap(picture, 0.5f, 0.5f);
        assertEquals(View.GONE, header.getVisibility());
        picture.getOnPhotoTapListener().onPhotoTap(picture, 0.5f, 0.5f);
        assertEquals(View.VISIBLE, header.getVisibility());

        page(details).findViewById(R.id.photoLikeBtn).performClick();
        // The label goes from 2 to 3 right on the click, and the wait after it checks that the
        // server also records a1 as a liker of p1.
        assertEquals("3 Likes", ((TextView) page(details).findViewById(R.id.photoLikeLabel)).getText().toString());
        TestApp.waitFor(() -> SocialHandlers.of(server.server).getLikers("photo", "p1").contains("a1"));

        ((ViewPager) details.findViewById(R.id.pager)).setCurrentItem(1);
        // The second page is the other photo, showing only its caption.
        assertEquals("Booth 101|", Screens.texts(page(details)));
    }

    @Test
    public void aLoadedPhotoIsSavedToTheMediaStoreAndSharedThroughAChooser() throws Exception {
        Activity details = photo();
        ShadowActivity shadow = shadowOf(details);
        shadow.clickMenuItem(R.id.photo_save);
        // Saving inserts one row into the external images table, named after the photo's caption.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(details.getContentResolver()).getInsertStatements().get(0).getUri());
        assertEquals("The keynote hall", shadowOf(details.getContentResolver()).getInsertStatements().get(0).getContentValues().get(MediaStore.Images.Media.DISPLAY_NAME));

        shadow.clickMenuItem(R.id.photo_share);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        assertEquals("The keynote hall", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("A photo from Tech 2016", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // Sharing writes the photo as a JPEG named after its caption into the gallery's temp dir
        // in the external cache; the stream Uri must give the same bytes as that file.
        File shared = new File(new File(details.getExternalCacheDir(), QMGalleryComponent.TEMP_DIR_NAME), "The keynote hall.jpg");
        assertArrayEquals(Files.readAllBytes(shared.toPath()), read(details, (Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)));
        shadow.receiveResult(chooser, Activity.RESULT_OK, null);
        // Once the chooser returns, the temp file is deleted.
        assertFalse(shared.exists());
    }

    @Test
    public void aCameraPhotoIsWrittenThroughTheAppsProviderUploadedAndDeleted() throws Exception {
        // The camera option needs the CAMERA permission and an app that handles the capture
        // intent, so both are set up before the upload menu is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(menu.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Activity galleries = Screens.tapMenu(menu, "Gallery");
        shadowOf(galleries).clickMenuItem(R.id.photo_upload);
        // The screen turns while the options show, and again while the camera is open.
        shadowOf(Looper.getMainLooper()).idle();
        galleries = Screens.recreate(galleries);
        // Option 1 is the camera; its intent gives an output Uri, and the picture is written
        // through the content resolver, as a camera app would.
        ShadowActivity.IntentForResult capture = choose(galleries, 1);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] picture = read(galleries, picture(galleries));
        try (OutputStream out = galleries.getContentResolver().openOutputStream(output)) {
            out.write(picture);
        }
        shadowOf(Looper.getMainLooper()).idle();
        galleries = Screens.recreate(galleries);
        // The result is delivered to the screen recreated after the second turn, so the request
        // code must still be matched there.
        shadowOf(galleries).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, null);

        Activity upload = Screens.next(galleries);
        upload.findViewById(R.id.uploadPhotoButton).performClick();
        // The upload screen finishes only once the upload is done.
        TestApp.waitFor(upload::isFinishing);
        // The server's Photos table holds four rows after the upload, and the camera dir under the
        // cache is left empty.
        assertEquals(4, server.server.rows("Photos").size());
        assertEquals(0, new File(galleries.getCacheDir(), "tech2016/camera").list().length);
    }

    /** Taps Upload and the option (0: the device's photos, 1: the camera); returns what it started. */
    private static ShadowActivity.IntentForResult uploadFrom(Activity galleries, int option) {
        shadowOf(galleries).clickMenuItem(R.id.photo_upload);
        // Clicks the upload menu item, then picks the option through choose.
        return choose(galleries, option);
    }

    /** Taps the option in the upload dialog; returns what it started. */
    private static ShadowActivity.IntentForResult choose(Activity galleries, int option) {
        // Drains the main looper so the options dialog is shown before reading its list.
        shadowOf(Looper.getMainLooper()).idle();
        ListView options = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks the option's child view at that position, passing the position as the id as well.
        options.performItemClick(options.getChildAt(option), option, option);
        // The chosen option starts an activity for a result, and the caller needs its request code
        // to answer it.
        return shadowOf(galleries).getNextStartedActivityForResult();
    }

    private static byte[] read(Activity activity, Uri uri) throws Exception {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            // Reads the whole stream into a byte array; try-with-resources closes the stream.
            return Okio.buffer(Okio.source(in)).readByteArray();
        }
    }

    @Test
    public void aPickedImageIsUploadedAndShowsAfterTheNextDataUpdate() throws Exception {
        Activity galleries = Screens.tapMenu(menu, "Gallery");
        // Option 0 opens the device's photos as an ACTION_GET_CONTENT picker, answered here with
        // the picture's Uri.
        ShadowActivity.IntentForResult picker = uploadFrom(galleries, 0);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(galleries).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picture(galleries)));

        Activity upload = Screens.next(galleries);
        ((EditText) upload.findViewById(R.id.uploadPhotoCaptionEditText)).setText("Lunch");
        upload.findViewById(R.id.uploadPhotoButton).performClick();
        TestApp.waitFor(upload::isFinishing);
        // Success shows this toast, and the server row found by the caption "Lunch" belongs to
        // attendee a1.
        assertEquals("Your photo was uploaded.", ShadowToast.getTextOfLatestToast());
        JsonObject uploaded = server.server.row("Photos", "comment", "Lunch");
        assertEquals("a1", uploaded.get("attendeeId").getAsString());
        // Fetches the large image the server now serves for the upload and reads it with ImageIO.
        BufferedImage served = ImageIO.read(new URL(server.server.getBaseUrl() + uploaded.get("largeImageUrl").getAsString()));
        assertEquals(8, served.getWidth());
        for (int shift = 0; shift < 24; shift += 8) {
            // Shifts 0, 8 and 16 compare the blue, green and red bytes of the centre pixel, each
            // within 4; alpha is not compared.
            assertEquals(PICTURE_COLOR >> shift & 0xFF, served.getRGB(4, 4) >> shift & 0xFF, 4);
        }

        // Starting the app again runs a new data update, after which the second gallery shows two
        // photos.
        menu = TestApp.start();
        GridView grid = (GridView) thumbnails(1).findViewById(R.id.myGrid);
        TestApp.waitFor(() -> grid.getChildCount() == 2);
    }

    @Test
    public void aReportReachesTheServerAndThePhotoIsStoredAsFlagged() {
        Activity details = photo();
        ((ViewPager) details.findViewById(R.id.pager)).setCurrentItem(1);
        report(details, DialogInterface.BUTTON_POSITIVE);
        TestApp.waitFor(details::isFinishing);
        // Removing the brackets leaves the single report's JSON object for a plain string compare.
        assertEquals("{\"photoId\":\"p2\",\"attendeeId\":\"a1\"}", SocialHandlers.of(server.server).getReports().toString().replaceAll("[\\[\\]]", ""));
        // After the report the photo is stored as flagged and the g1 listing holds one photo
        // instead of two.
        assertEquals(1, gallery().getPhotoDAO().getListingData("g1").getCount());
    }

    @Test
    public void aFailedReportOrUploadSaysSoAndChangesNothing() throws Exception {
        // Both the report and upload endpoints answer with a 500 error.
        ConferenceServer.RestHandler down = call -> {
            throw new ConferenceServer.ServerError(500, "Down");
        };
        server.server.registerRest("POST", "photo/report/", down);
        server.server.registerRest("POST", "photo/upload", down);
        Activity details = photo();
        report(details, DialogInterface.BUTTON_POSITIVE);
        TestApp.waitFor(() -> "The photo could not be reported.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(details.isFinishing());
        // The failed report leaves the screen open and g1 still lists both photos.
        assertEquals(2, gallery().getPhotoDAO().getListingData("g1").getCount());

        // Opens the upload screen straight from the component's intent, with the picked image's
        // path as an extra.
        Activity upload = Screens.open(gallery().getPhotoUploadViewIntent(menu).putExtra(QMBundleKeys.PHOTO_IMAGE_PATH, picture(menu).toString()));
        View button = upload.findViewById(R.id.uploadPhotoButton);
        button.performClick();
        // Waits until the button is enabled after the failed request, then checks the error toast
        // and that the screen stays open.
        TestApp.waitFor(button::isEnabled);
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(upload.isFinishing());
    }

    @Test
    public void sharingAndPhotoLikesFollowTheirFields() throws Exception {
        // The fields are changed by reflection in each component's configuration before the photo
        // opens: "no" for enableSharing and "false" for photoLikes.
        ReflectionHelpers.<JSONObject>getField(gallery(), "configuration").getJSONObject("fields").put("enableSharing", "no");
        QMGalleryLikesComponent likes = (QMGalleryLikesComponent) TestApp.event().getQMComponentsByName().get(QMGalleryLikesComponent.getComponentName());
        ReflectionHelpers.<JSONObject>getField(likes, "configuration").getJSONObject("fields").put("photoLikes", "false");
        Activity details = photo();
        assertFalse(menuItem(details, R.id.photo_share).isVisible());
        assertEquals(View.GONE, page(details).findViewById(R.id.photoLikeBtn).getVisibility());
        // With likes off, the like button is gone and only the caption is shown.
        assertEquals("The keynote hall|", Screens.texts(page(details)));
    }
}
