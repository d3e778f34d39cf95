package com.dralatix.conference.sessionqa;

import android.content.Context;

import com.dralatix.conference.sessionqa.service.SessionQANetworkHelper;
import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component named "Session QA": sends an attendee's question on a session to the server (RPC
 * submitSessionQuestion). It has no screens of its own; the session details ask through it.
 */
public class QMSessionQAComponent extends QMComponentBase {

    private SessionQANetworkHelper mNetworkHelper;

    public QMSessionQAComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Session QA";
    }

    @Override
    public void setup(Context context) {
        mNetworkHelper = new SessionQANetworkHelper(getQMQuickEvent());
        getInjector().inject(mNetworkHelper);
    }

    /**
     * Sends an attendee's question on a session; queued for a later replay when offline.
     *
     * @param callbackKey names the broadcast that reports the replay of a queued question; may be null
     */
    public void sendSessionQA(QMCallback<Boolean> callback, String objectId, String question, String callbackKey) {
        mNetworkHelper.sendSessionQuestion(objectId, question, callbackKey, callback);
    }
}
