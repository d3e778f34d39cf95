package com.dralatix.conference.gallery.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * The gallery's calls to the server: a user's photo upload and the report of a photo.
 */
public interface GalleryNetworkHelper {

    String REQUEST_UPLOAD_PATH = "photo/upload";
    String REQUEST_REPORT_PATH = "photo/report/";

    /**
     * Sends the photo as JPEG with its caption; the callback gets true once the server took it.
     * The progress callback gets the percentage sent (0 when the upload starts, 100 when done).
     */
    void uploadPhoto(Context context, Bitmap bitmap, String caption, QMCallback<Boolean> callback, QMCallback<Integer> progressCallback);

    /**
     * Reports the photo; the callback gets the server's answer, or the failure.
     */
    void reportPhoto(String photoId, QMCallback<String> callback);
}
