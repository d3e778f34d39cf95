/*
 * Decodes the image named by the intent into a bitmap and shows it, then uploads it with the typed
 * caption through the gallery component. onCreate wires the steps in order: views are found, then
 * the image is loaded, and the Upload button stays disabled unless decoding produced a bitmap.
 * Upload results and progress can arrive on any thread, so each is passed to the UI thread. On
 * success the activity closes; on failure it stays open so the user can retry.
 */
package com.dralatix.conference.gallery.view.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.tech2016.R;
import com.dralatix.utility.ActivityUtility;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the picked or taken image (the PHOTO_IMAGE_PATH extra, a content or file URI) with a
 * caption field, and uploads both through the gallery component. A photo taken with the camera
 * (PHOTO_CAMERA) was written to a temporary file, which is deleted once it is uploaded.
 */
public class PhotoUploadActivity extends QMToolbarFragmentActivity {

    private QMGalleryComponent mGalleryComponent;
    private ImageView mImageView;
    private EditText mCaptionEditText;
    private Button mUploadButton;
    private ProgressBar mUploadProgressBar;
    private Bitmap mBitmap;
    private Uri mImageUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base activity supplies qmComponent, which must be the gallery component for uploads
        // to work.
        mGalleryComponent = (QMGalleryComponent) qmComponent;
        // The layout must be set before setupActivity, which looks up views from it.
        setContentView(R.layout.photo_upload_activity);
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        mImageView = (ImageView) findViewById(R.id.uploadPhotoImageView);
        mCaptionEditText = (EditText) findViewById(R.id.uploadPhotoCaptionEditText);
        mUploadButton = (Button) findViewById(R.id.uploadPhotoButton);
        mUploadProgressBar = (ProgressBar) findViewById(R.id.progressBar2);
        mCaptionEditText.setHint(localer.getString(L.LABEL_PHOTO_DESCRIPTION));
        mUploadButton.setText(localer.getString(L.BUTTON_UPLOAD));
        mUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
    }

    @Override
    protected void bindContents() {
        // The PHOTO_IMAGE_PATH extra must be present; Uri.parse does not accept null.
        mImageUri = Uri.parse(getIntent().getStringExtra(QMBundleKeys.PHOTO_IMAGE_PATH));
        // The content resolver opens both content: and file: URIs; try-with-resources closes the
        // stream even when decoding fails.
        try (InputStream in = getContentResolver().openInputStream(mImageUri)) {
            // decodeStream returns null for data that is not an image, leaving mBitmap null.
            mBitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            QL.with(qmContext, this).e("The image to upload cannot be read", e);
        }
        mImageView.setImageBitmap(mBitmap);
        // Keeping the button disabled without a bitmap ensures upload() is never reached with a
        // null image.
        mUploadButton.setEnabled(mBitmap != null);
    }

    @Override
    protected void styleViews() {
    }

    private void upload() {
        // When offline, nothing changes and the button stays enabled.
        if (!ActivityUtility.isOnlineForAction(this)) {
            return;
        }
        // Disabling the button prevents a second upload while one is running; onUploadDone
        // re-enables it only on failure.
        mUploadButton.setEnabled(false);
        mUploadProgressBar.setProgress(0);
        mUploadProgressBar.setVisibility(View.VISIBLE);
        // The caption is read once, at the moment of the click; edits made during the upload are
        // not sent.
        mGalleryComponent.uploadPhoto(this, mBitmap, mCaptionEditText.getText().toString(), new QMCallback<Boolean>() {
            @Override
            public void done(final Boolean uploaded, Exception e) {
                // Both callbacks update views, which must happen on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onUploadDone(uploaded);
                    }
                });
            }
        }, new QMCallback<Integer>() {
            @Override
            public void done(final Integer percent, Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mUploadProgressBar.setProgress(percent);
                    }
                });
            }
        });
    }

    private void onUploadDone(boolean uploaded) {
        mUploadProgressBar.setVisibility(View.GONE);
        if (uploaded) {
            Toast.makeText(this, localer.getString(L.ALERT_PHOTO_UPLOAD_DONE_MESSAGE), Toast.LENGTH_LONG).show();
            if (getIntent().getBooleanExtra(QMBundleKeys.PHOTO_CAMERA, false)) {
                // A camera capture can be a plain file or a content entry, and each kind needs its
                // own deletion call.
                if ("file".equals(mImageUri.getScheme())) {
                    new File(mImageUri.getPath()).delete();
                } else {
                    getContentResolver().delete(mImageUri, null, null);
                }
            }
            // Finishing only on success keeps the image and caption on screen for another try
            // after an error.
            finish();
        } else {
            Toast.makeText(this, localer.getString(L.ALERT_ERROR_MESSAGE), Toast.LENGTH_LONG).show();
            mUploadButton.setEnabled(true);
        }
    }
}
