/*
 * Asks the server for the disclaimer of the selected locale, sending the last update time stored
 * for that locale, and stores what the answer carries. When the response arrives, the disclaimer
 * is saved only if the answer holds a disclaimerId, while the new last update time is stored
 * whenever the answer parses as JSON. The outcome is then posted to the main thread as a success
 * flag plus the error, if any.
 */
package com.dralatix.conference.disclaimer.service;

import android.os.Handler;
import android.os.Looper;

import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import javax.inject.Inject;

/**
 * RPC getDisclaimer(locale, lastUpdate): the answer holds "lastUpdate", and the disclaimer
 * ("disclaimerId", "title", "body") when it changed since the time sent. The time is kept per
 * locale under the component's update type.
 */
public class DisclaimerNetworkHelperImpl extends BaseNetworkHelper implements DisclaimerNetworkHelper {

    /**
     * Handler on the main looper, so the callback runs on the main thread whatever thread delivers
     * the network response.
     */
    private static final Handler MAIN_THREAD = new Handler(Looper.getMainLooper());

    @Inject
    NetworkManagerInterface networkManager;

    private final QMDisclaimerComponent mComponent;
    private final LastServerUpdateDAO mLastServerUpdateDAO;
    private final String mLastServerUpdateType;

    public DisclaimerNetworkHelperImpl(QMQuickEvent quickEvent, QMDisclaimerComponent component, LastServerUpdateDAO lastServerUpdateDAO, String lastServerUpdateType) {
        super(quickEvent);
        mComponent = component;
        mLastServerUpdateDAO = lastServerUpdateDAO;
        mLastServerUpdateType = lastServerUpdateType;
    }

    @Override
    public void getDisclaimer(final QMCallback<Boolean> callback) {
        // The locale is read once and reused for the request, the network context and the stored
        // time, so the new time is kept under the locale that was actually asked for.
        final String locale = mQuickEvent.getQMEventLocaleManager().getSelectedLocale();
        long lastUpdate = mLastServerUpdateDAO.getLastServerUpdate(null, mLastServerUpdateType, locale);
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQuickEvent.getAppId());
        networkContext.locale = locale;
        QPJsonRequestBody body = new QPJsonRequestBody.Builder("getDisclaimer").add(locale).add(lastUpdate).build();
        networkManager.callRPCMethodName(mQuickEvent.getRPCUrl("getDisclaimer"), networkContext, body, getBaseQPHeaders(),
                new NetworkCompletionBaseCallback(mUserManager) {
                    @Override
                    public boolean done(HashMap<String, String> headers, String result, NetworkManagerException exception) {
                        super.done(headers, result, exception);
                        Exception error = exception;
                        if (exception == null) {
                            try {
                                JSONObject answer = new JSONObject(result);
                                if (answer.has("disclaimerId")) {
                                    // optString gives an empty string for a missing title or body,
                                    // so only a missing disclaimerId skips the save.
                                    mComponent.getDisclaimerDAO().saveActiveDisclaimer(answer.getString("disclaimerId"),
                                            answer.optString("title"), answer.optString("body"));
                                }
                                // Runs even when no disclaimer came back; optLong gives 0 when
                                // lastUpdate is absent, so such an answer stores 0 and the next
                                // request sends 0.
                                mLastServerUpdateDAO.setLastServerUpdate(null, mLastServerUpdateType, locale, answer.optLong("lastUpdate"));
                            } catch (JSONException e) {
                                error = e;
                            }
                        }
                        // error may be replaced in the catch, so a final copy is needed for the
                        // Runnable; null means success, and a malformed body reports false with
                        // its JSONException.
                        final Exception reported = error;
                        if (callback != null) {
                            MAIN_THREAD.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.done(reported == null, reported);
                                }
                            });
                        }
                        return false;
                    }
                });
    }
}
