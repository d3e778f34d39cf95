package com.dralatix.conference.sessionqa.service;

import com.dralatix.conference.myschedule.service.ScheduleRPCHelper;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import org.json.JSONObject;

/**
 * Sends session questions (RPC submitSessionQuestion: app id, attendee id, session id, question).
 */
public class SessionQANetworkHelper extends ScheduleRPCHelper {

    public SessionQANetworkHelper(QMQuickEvent quickEvent) {
        super(quickEvent);
    }

    /**
     * When the server cannot be reached the question is queued for a later replay, and the callback
     * gets false with an exception whose message is the name ALERT_MESSAGE_CACHED.
     */
    public void sendSessionQuestion(String objectId, String question, String callbackKey, final QMCallback<Boolean> callback) {
        call(body("submitSessionQuestion").add(objectId).add(question), true, callbackKey, new Result() {
            @Override
            protected void onData(JSONObject response) {
                callback.done(true, null);
            }

            @Override
            protected void onFailure(Exception e) {
                if (e instanceof NetworkManagerException && ((NetworkManagerException) e).isCached()) {
                    e = new Exception(L.ALERT_MESSAGE_CACHED.name(), e);
                } else {
                    QL.with(mQuickEvent.getQMContext(), SessionQANetworkHelper.this).e("Question not sent", e);
                }
                callback.done(false, e);
            }
        });
    }
}
