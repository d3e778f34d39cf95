/*
 * Sends the logged-in attendee's privacy choice to the server. The JSON body holds the attendee id
 * and the visible flag. The network context carries the app id and attendee id, and the path is
 * built from the component prefix. The injected networkManager must be set before any call;
 * QMAttendeesComponent.setup injects it right after construction. On completion the base callback
 * runs first, then the caller's callback is posted to the main thread, with success meaning that
 * no exception came back.
 */
package com.dralatix.conference.attendees.service;

import android.os.Handler;
import android.os.Looper;

import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkRESTCompletionBaseCallback;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.json.JSONException;
import org.json.JSONObject;

import javax.inject.Inject;

/**
 * The attendees resources of the server: POST attendee/privacy records whether the logged-in
 * attendee's profile is visible. Callbacks run on the main thread.
 */
public class AttendeesNetworkHelper extends ComponentNetworkRESTHelper {

    /**
     * A single static Handler on the main looper is shared by all instances, so results reach
     * callers on the UI thread whichever thread finishes the request.
     */
    private static final Handler MAIN_THREAD = new Handler(Looper.getMainLooper());

    /**
     * Field-injected, and null until Injector.inject has run on this object.
     */
    @Inject
    NetworkManagerInterface networkManager;

    public AttendeesNetworkHelper(QMQuickEvent quickEvent, QMComponent component) {
        super(quickEvent, component);
    }

    @Override
    public String getRESTComponentPath() {
        // The prefix is joined with "privacy" in submitPrivacySettings, giving "attendee/privacy".
        return "attendee/";
    }

    public void submitPrivacySettings(boolean visible, final QMCallback<Boolean> callback) {
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQuickEvent.getAppId());
        networkContext.attendeeId = mUserManager.getUserAttendeeId();
        JSONObject body = new JSONObject();
        // Both keys are non-null constants, so put is not expected to fail; if it does, the
        // checked exception is rethrown unchecked.
        try {
            body.put("attendeeId", mUserManager.getUserAttendeeId());
            body.put("visible", visible);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        networkManager.callREST(NetworkManagerInterface.RESTMethod.POST, getFullComponentRESTURL(), getRESTComponentPath() + "privacy",
                networkContext, body.toString(), getBaseQPHeaders(), null, new NetworkRESTCompletionBaseCallback(mUserManager) {
                    @Override
                    public boolean done(String result, QPRESTRequestResponse response, final NetworkManagerException exception) {
                        // The base completion handling runs before anything is handed to the
                        // caller.
                        super.done(result, response, exception);
                        MAIN_THREAD.post(new Runnable() {
                            @Override
                            public void run() {
                                // Success is judged only by the absence of an exception; the
                                // result string and response are not read here.
                                callback.done(exception == null, exception);
                            }
                        });
                        return false;
                    }
                });
    }
}
