/*
 * Makes the game's server calls. submitGameActivity and submitQuiz each build an RPC body of app
 * id, user token and their own arguments, and share getSubmitCallback, which turns the answer into
 * accepted-or-not plus the server's message. getLeaderboard GETs game/leaderboard, converts each
 * entry into a row and hands the whole list to GameCenterDAO.replaceLeaderboard before telling the
 * caller the count. networkManager is injected, so the component's setup must inject this object
 * before any call.
 */
package com.dralatix.conference.gamification.service;

import android.content.ContentValues;
import android.os.Bundle;

import com.dralatix.conference.gamification.dao.GameCenterDAO;
import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkRESTCompletionBaseCallback;
import com.dralatix.core.networking.NetworkRESTCompletionCallback;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.quickstart.configuration.QMBundleCallback;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Game calls: the RPCs submitGameActivity and submitQuiz, whose answer is
 * {"data": {"accepted": true|false, "message": text, "points": n}}, and the REST resource
 * game/leaderboard, whose answer is {"data": [{attendeeId, rank, totalGameScore, firstName,
 * lastName}, ...]}.
 */
public class GamificationNetworkHelperImpl extends ComponentNetworkRESTHelper implements GamificationNetworkHelper {

    /**
     * Stays null until the injector fills it, and every request goes through it.
     */
    @Inject
    NetworkManagerInterface networkManager;

    /**
     * Shared with the component, so a refreshed leaderboard becomes visible through its
     * getLeaderboard.
     */
    private final GameCenterDAO mGameCenterDAO;

    public GamificationNetworkHelperImpl(QMQuickEvent quickEvent, QMComponent component, GameCenterDAO gameCenterDAO) {
        super(quickEvent, component);
        mGameCenterDAO = gameCenterDAO;
    }

    @Override
    public String getRESTComponentPath() {
        // Prefixed to "leaderboard" to form the request path game/leaderboard.
        return "game/";
    }

    @Override
    public void submitGameActivity(String gameActivityId, String gameCode, QMBundleCallback<Boolean> callback) {
        // The builder adds the parameters positionally, in this order: app id, token, activity id
        // and code.
        QPJsonRequestBody body = new QPJsonRequestBody.Builder("submitGameActivity")
                .add(mQuickEvent.getAppId())
                .add(mUserManager.getUserAuthenticationToken()).redact()
                .add(gameActivityId)
                .add(gameCode)
                .build();
        networkManager.callRPCMethodName(mQuickEvent.getRPCUrl("submitGameActivity"), getNetworkContext(), body, getBaseQPHeaders(), getSubmitCallback(callback));
    }

    @Override
    public void submitQuiz(String gameActivityId, String surveyId, Map<String, String> answers, QMBundleCallback<Boolean> callback) {
        // The answers map is the last parameter, after the survey id.
        QPJsonRequestBody body = new QPJsonRequestBody.Builder("submitQuiz")
                .add(mQuickEvent.getAppId())
                .add(mUserManager.getUserAuthenticationToken()).redact()
                .add(gameActivityId)
                .add(surveyId)
                .add(answers)
                .build();
        networkManager.callRPCMethodName(mQuickEvent.getRPCUrl("submitQuiz"), getNetworkContext(), body, getBaseQPHeaders(), getSubmitCallback(callback));
    }

    @Override
    public void getLeaderboard(final QMCallback<Integer> callback) {
        // A GET with no body and an empty query map; the full URL is the component base URL plus
        // the path.
        networkManager.callREST(NetworkManagerInterface.RESTMethod.GET, getFullComponentRESTURL(), getRESTComponentPath() + "leaderboard",
                getNetworkContext(), null, getBaseQPHeaders(), new HashMap<String, String>(), new NetworkRESTCompletionBaseCallback(mUserManager) {
                    @Override
                    public boolean done(String result, QPRESTRequestResponse response, NetworkManagerException exception) {
                        // The base callback sees every response first; when it has already handled
                        // an error, the caller is not told again.
                        boolean handled = super.done(result, response, exception);
                        if (exception != null) {
                            // The callback is optional here, since refresh() passes null.
                            if (!handled && callback != null) {
                                callback.done(null, exception);
                            }
                            return false;
                        }
                        try {
                            // A missing or non-array data value throws and lands in the catch,
                            // with the database untouched.
                            JSONArray data = new JSONObject(result).getJSONArray("data");
                            List<ContentValues> rows = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject entry = data.getJSONObject(i);
                                ContentValues row = new ContentValues();
                                row.put("attendeeId", entry.getString("attendeeId"));
                                // getInt on a missing or non-numeric rank or score rejects the
                                // whole response, because storing happens only after the loop.
                                row.put("rank", entry.getInt("rank"));
                                row.put("totalGameScore", entry.getInt("totalGameScore"));
                                // Missing names become empty strings rather than failing.
                                row.put("firstName", entry.optString("firstName"));
                                row.put("lastName", entry.optString("lastName"));
                                rows.add(row);
                            }
                            // Storing comes before the callback, so a caller reloading on success
                            // sees the new rows. For example, three entries give three rows and
                            // done(3, null).
                            mGameCenterDAO.replaceLeaderboard(rows);
                            if (callback != null) {
                                callback.done(rows.size(), null);
                            }
                            return true;
                        } catch (JSONException e) {
                            if (callback != null) {
                                callback.done(null, e);
                            }
                            return false;
                        }
                    }
                });
    }

    private NetworkCompletionCallback getSubmitCallback(final QMBundleCallback<Boolean> callback) {
        // Unlike getLeaderboard, this callback is never null-checked, so submitters must pass one.
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException exception) {
                boolean handled = super.done(headers, result, exception);
                if (exception != null) {
                    if (!handled) {
                        callback.done(false, null, exception);
                    }
                    return false;
                }
                try {
                    // For {"data": {"accepted": true, "message": "Well done"}}, the caller gets
                    // done(true, bundle with "Well done", null); the points value is not read.
                    JSONObject data = new JSONObject(result).getJSONObject("data");
                    Bundle bundle = new Bundle();
                    bundle.putString(BUNDLE_RESPONSE_MESSAGE, data.optString("message"));
                    // A missing accepted flag reads as false, and a missing message reads as an
                    // empty string.
                    callback.done(data.optBoolean("accepted"), bundle, null);
                    return true;
                } catch (JSONException e) {
                    callback.done(false, null, e);
                    return false;
                }
            }
        };
    }

    private NetworkContext getNetworkContext() {
        // A new context is built per request, carrying the app id and the current attendee's id.
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQuickEvent.getAppId());
        networkContext.attendeeId = mUserManager.getUserAttendeeId();
        return networkContext;
    }
}
