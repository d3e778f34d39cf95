/*
 * Implements the gallery's server calls on the shared network manager. Each call builds a fresh
 * network context and sends a POST with the base headers. A completion callback handles the reply;
 * it first runs the base callback's handling and returns that result. Uploads encode the bitmap as
 * JPEG inside a JSON body and report progress only at the start and after success. The
 * networkManager field is filled by injection and must be set before either call is made.
 */
package com.dralatix.conference.gallery.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.event.QMGalleryReportEvent;
import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkRESTCompletionBaseCallback;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;

import javax.inject.Inject;

/**
 * Uploads a photo as a JSON body (caption and the JPEG in Base64) to the REST resource
 * "photo/upload", and reports a photo by POSTing to "photo/report/{photoId}". A taken report is
 * posted as QMGalleryReportEvent.
 */
public class GalleryNetworkHelperImpl extends ComponentNetworkRESTHelper implements GalleryNetworkHelper {

    @Inject NetworkManagerInterface networkManager;

    public GalleryNetworkHelperImpl(QMQuickEvent qmQuickEvent, QMGalleryComponent component) {
        super(qmQuickEvent, component);
    }

    @Override
    public String getRESTComponentPath() {
        return "photo/";
    }

    @Override
    public void uploadPhoto(Context context, Bitmap bitmap, String caption, final QMCallback<Boolean> callback, final QMCallback<Integer> progressCallback) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The whole image is compressed in memory at JPEG quality 90.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        JsonObject body = new JsonObject();
        body.addProperty("caption", caption);
        // NO_WRAP keeps the Base64 text on one line, with no newlines inside the JSON string.
        body.addProperty("image", Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));

        if (progressCallback != null) {
            // 0 is sent before the request starts; no intermediate values follow.
            progressCallback.done(0, null);
        }
        networkManager.callREST(NetworkManagerInterface.RESTMethod.POST, getFullComponentRESTURL(), REQUEST_UPLOAD_PATH,
                getNetworkContext(), body.toString(), getBaseQPHeaders(), null,
                new NetworkRESTCompletionBaseCallback(mUserManager) {
                    @Override
                    public boolean done(String result, QPRESTRequestResponse response, NetworkManagerException exception) {
                        // The base callback runs first, and its result is what this method
                        // returns.
                        boolean handled = super.done(result, response, exception);
                        if (exception != null) {
                            QL.with(mQuickEvent.getQMContext(), GalleryNetworkHelperImpl.this).w("Photo upload failed", exception);
                        } else if (progressCallback != null) {
                            // 100 is sent only when there is no exception. A failure is logged
                            // instead and leaves the last progress value at 0.
                            progressCallback.done(100, null);
                        }
                        if (callback != null) {
                            // The callback gets true with a null exception on success, or false
                            // with the exception.
                            callback.done(exception == null, exception);
                        }
                        return handled;
                    }
                });
    }

    @Override
    public void reportPhoto(final String photoId, final QMCallback<String> callback) {
        // The photo id is appended to the report path, and the request carries no body.
        networkManager.callREST(NetworkManagerInterface.RESTMethod.POST, getFullComponentRESTURL(), REQUEST_REPORT_PATH + photoId,
                getNetworkContext(), null, getBaseQPHeaders(), null,
                new NetworkRESTCompletionBaseCallback(mUserManager) {
                    @Override
                    public boolean done(String result, QPRESTRequestResponse response, NetworkManagerException exception) {
                        boolean handled = super.done(result, response, exception);
                        if (exception == null) {
                            // The event is posted before the caller's callback runs.
                            QMEventBus.getInstance().post(new QMGalleryReportEvent(photoId));
                        } else {
                            QL.with(mQuickEvent.getQMContext(), GalleryNetworkHelperImpl.this).w("Photo report failed", exception);
                        }
                        if (callback != null) {
                            // The raw result is passed through along with any exception, whether
                            // or not the call succeeded.
                            callback.done(result, exception);
                        }
                        return handled;
                    }
                });
    }

    private NetworkContext getNetworkContext() {
        // A new context is built for every request, so the current attendee id is read at the time
        // of each call.
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQuickEvent.getAppId());
        networkContext.attendeeId = mUserManager.getUserAttendeeId();
        return networkContext;
    }
}
