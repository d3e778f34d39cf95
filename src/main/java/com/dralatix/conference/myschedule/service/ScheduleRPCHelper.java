package com.dralatix.conference.myschedule.service;

import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONObject;

/**
 * Base of the attendee's own-data helpers (schedule, notes, meetings, questions): one RPC call for
 * the signed-in attendee, whose JSON answer goes to a Result on the network thread.
 */
public abstract class ScheduleRPCHelper extends BaseNetworkHelper {

    @Inject
    public NetworkManagerInterface networkManager;

    public ScheduleRPCHelper(QMQuickEvent quickEvent) {
        super(quickEvent);
    }

    /**
     * A builder for the method whose first params are the app id and the attendee id.
     */
    protected QPJsonRequestBody.Builder body(String method) {
        return new QPJsonRequestBody.Builder(method).add(mQuickEvent.getAppId()).add(mUserManager.getUserAttendeeId());
    }

    /**
     * With cacheRequired, a call that cannot reach the server is queued for a later replay and
     * reported to the Result as failed and cached.
     */
    protected void call(QPJsonRequestBody.Builder body, boolean cacheRequired, String callbackKey, final Result result) {
        QPJsonRequestBody requestBody = body.build();
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQuickEvent.getAppId());
        networkContext.attendeeId = mUserManager.getUserAttendeeId();
        networkContext.cacheRequired = cacheRequired;
        networkContext.callbackKey = callbackKey;
        networkManager.callRPCMethodName(mQuickEvent.getRPCUrl(requestBody.getMethodName()), networkContext, requestBody,
                getBaseQPHeaders(), new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String response, NetworkManagerException exception) {
                boolean handled = super.done(headers, response, exception);
                if (exception != null) {
                    if (!handled) {
                        result.onFailure(exception);
                    }
                    return false;
                }
                try {
                    result.onData(new JSONObject(response));
                    return true;
                } catch (Exception e) {
                    QL.with(mQuickEvent.getQMContext(), ScheduleRPCHelper.this).e("Bad response", e);
                    result.onFailure(e);
                    return false;
                }
            }
        });
    }

    /**
     * What one call does with the server's answer.
     */
    protected abstract static class Result {
        protected abstract void onData(JSONObject response) throws Exception;

        protected abstract void onFailure(Exception e);
    }
}
