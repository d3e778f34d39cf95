/*
 * Calls the server's opt-in REST resource for the logged-in attendee. Both requests go through the
 * injected network manager with the component's URL, the base headers and a network context naming
 * the app and the attendee. Each completion first runs the base callback's own handling and then
 * posts the result to the main looper, so callers may touch views. getOptInStatus hands back the
 * status and body as a QPRESTResponseWrapper, while submitOptIn reduces the outcome to whether an
 * exception occurred.
 */
package com.dralatix.conference.optin.service;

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

import java.util.HashMap;

import javax.inject.Inject;

/**
 * The opt-in resource of the server: GET optin?attendeeId= gives the statement and whether the
 * attendee has answered; POST optin records the answer. Callbacks run on the main thread.
 */
public class OptInNetworkHelper extends ComponentNetworkRESTHelper {

    /**
     * A single handler on the main looper, shared by all instances, used to move each completion
     * onto the main thread.
     */
    private static final Handler MAIN_THREAD = new Handler(Looper.getMainLooper());

    /**
     * Set by the injector in the component's setup, and null until then.
     */
    @Inject
    NetworkManagerInterface networkManager;

    public OptInNetworkHelper(QMQuickEvent quickEvent, QMComponent component) {
        super(quickEvent, component);
    }

    @Override
    public String getRESTComponentPath() {
        return "optin";
    }

    /**
     * Built fresh for each request, so each call carries the attendee id current at that moment.
     */
    private NetworkContext getNetworkContext() {
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQuickEvent.getAppId());
        networkContext.attendeeId = mUserManager.getUserAttendeeId();
        return networkContext;
    }

    /**
     * The callback always gets a wrapper: the answer's status and text, or status 0 when no
     * answer came.
     */
    public void getOptInStatus(final QMCallback<QPRESTResponseWrapper> callback) {
        HashMap<String, String> parameters = new HashMap<>();
        // The attendee goes as a query parameter, since the GET carries no body.
        parameters.put("attendeeId", mUserManager.getUserAttendeeId());
        networkManager.callREST(NetworkManagerInterface.RESTMethod.GET, getFullComponentRESTURL(), getRESTComponentPath(),
                getNetworkContext(), null, getBaseQPHeaders(), parameters, new NetworkRESTCompletionBaseCallback(mUserManager) {
                    @Override
                    public boolean done(String result, QPRESTRequestResponse response, final NetworkManagerException exception) {
                        // Lets the base callback handle the response before the result is handed
                        // on.
                        super.done(result, response, exception);
                        // A missing response object gives status 0, which falls outside
                        // hasValidData's 200 to 299 range.
                        int statusCode = response != null ? response.getStatusCode() : 0;
                        final QPRESTResponseWrapper wrapper = new QPRESTResponseWrapper(statusCode,
                                exception == null ? result : exception.getResponseData());
                        MAIN_THREAD.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.done(wrapper, exception);
                            }
                        });
                        // The same false is returned whatever the outcome.
                        return false;
                    }
                });
    }

    /**
     * Records the attendee's answer to the statement; the callback gets true once the server has
     * it.
     */
    public void submitOptIn(String optInStatementId, boolean optIn, final QMCallback<Boolean> callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("attendeeId", mUserManager.getUserAttendeeId());
            body.put("optInStatementId", optInStatementId);
            body.put("optIn", optIn);
        } catch (JSONException e) {
            // Turns the checked JSONException into an unchecked one.
            throw new IllegalStateException(e);
        }
        networkManager.callREST(NetworkManagerInterface.RESTMethod.POST, getFullComponentRESTURL(), getRESTComponentPath(),
                getNetworkContext(), body.toString(), getBaseQPHeaders(), null, new NetworkRESTCompletionBaseCallback(mUserManager) {
                    @Override
                    public boolean done(String result, QPRESTRequestResponse response, final NetworkManagerException exception) {
                        super.done(result, response, exception);
                        MAIN_THREAD.post(new Runnable() {
                            @Override
                            public void run() {
                                // Success means only that no exception came back; the response
                                // body is not read.
                                callback.done(exception == null, exception);
                            }
                        });
                        return false;
                    }
                });
    }
}
