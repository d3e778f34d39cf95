/*
 * Sends each sign-in RPC through the injected network manager and turns its JSON answer into the
 * type its callback expects. Every public method builds a request body and goes through call. call
 * fills a NetworkContext with the app id and the selected locale, then posts the answer to the
 * main thread. There, handleSession passes the headers to a NetworkCompletionBaseCallback, and
 * only then does the method's RPCHandler read the result. logOn turns that automatic step off, so
 * on success it can save the attendee and log the user in before calling handleSession itself.
 * toJSON and toRule turn unparseable text and unknown rule names into null, which each handler
 * treats as a missing or default answer.
 */
package com.dralatix.conference.logon.service;

import android.os.Handler;
import android.os.Looper;

import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.logon.model.PasswordRule.PASSWORD_RULES;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.inject.Inject;

/**
 * The sign-in RPCs: logon, checkUsername, createAccount, changePassword, requestPassword,
 * getPasswordRules and getSelfSignupPasswordRules. Answers are JSON objects; an error answer's
 * "message" is the text the user is shown.
 */
public class LogonNetworkHelperImpl extends BaseNetworkHelper implements LogonNetworkHelper {

    /**
     * Bound to the main looper when the class loads; every answer is posted through it.
     */
    private static final Handler MAIN_THREAD = new Handler(Looper.getMainLooper());

    /**
     * Filled in by injection; call uses it, so it must be set before any RPC is sent.
     */
    @Inject
    NetworkManagerInterface networkManager;

    public LogonNetworkHelperImpl(QMQuickEvent quickEvent) {
        super(quickEvent);
    }

    /**
     * Keeps the session by default; logOn is the only caller that passes false.
     */
    private void call(String methodName, String appId, QPJsonRequestBody body, RPCHandler handler) {
        call(methodName, appId, body, true, handler);
    }

    /**
     * Calls the RPC; the answer's text (or the failure) reaches the handler on the main thread,
     * after the session headers are kept when keepSession is set.
     */
    private void call(String methodName, String appId, QPJsonRequestBody body, final boolean keepSession, final RPCHandler handler) {
        NetworkContext networkContext = new NetworkContext();
        // A null app id falls back to the event's own app id; logOn is the only method that passes
        // one through.
        networkContext.setAppId(appId != null ? appId : mQuickEvent.getAppId());
        networkContext.locale = mQuickEvent.getQMEventLocaleManager().getSelectedLocale();
        networkManager.callRPCMethodName(mQuickEvent.getRPCUrl(methodName), networkContext, body, getBaseQPHeaders(),
                new NetworkCompletionBaseCallback(mUserManager) {
                    @Override
                    public boolean done(final HashMap<String, String> headers, final String result, final NetworkManagerException exception) {
                        // Posting puts session handling and the handler on the main thread
                        // together, with the session always handled first.
                        MAIN_THREAD.post(new Runnable() {
                            @Override
                            public void run() {
                                if (keepSession) {
                                    handleSession(headers, result, exception);
                                }
                                handler.handle(headers, result, exception);
                            }
                        });
                        return false;
                    }
                });
    }

    /**
     * Builds a fresh base callback and calls its done directly. The base handling then runs on the
     * main thread, because the callback given to the network manager overrides done and only
     * posts.
     */
    private void handleSession(HashMap<String, String> headers, String result, NetworkManagerException exception) {
        new NetworkCompletionBaseCallback(mUserManager).done(headers, result, exception);
    }

    private interface RPCHandler {
        void handle(HashMap<String, String> headers, String result, NetworkManagerException exception);
    }

    /**
     * On success the attendee's row is kept and the user manager holds the user; the session
     * headers are then kept under the new attendee.
     */
    @Override
    public void logOn(final String username, String password, String eventAppId, final QMCallback<Boolean> callback) {
        QPJsonRequestBody body = new QPJsonRequestBody.Builder("logon").add(username).add(password).redact().build();
        call("logon", eventAppId, body, false, new RPCHandler() {
            @Override
            public void handle(HashMap<String, String> headers, String result, NetworkManagerException exception) {
                // A failed log-on still has its headers handled, with a null result, before the
                // callback gets false.
                if (exception != null) {
                    handleSession(headers, null, exception);
                    callback.done(false, exception);
                    return;
                }
                try {
                    // "attendeeId" and "token" are required, because getString throws and the
                    // catch reports false. The name and email fall back to empty strings through
                    // optString.
                    JSONObject user = new JSONObject(result);
                    String attendeeId = user.getString("attendeeId");
                    AttendeeDAO attendeeDAO = new AttendeeDAO(mQuickEvent.getQMContext(), mQuickEvent.getQMEventLocaleManager(), mQuickEvent.getDatabaseManager());
                    attendeeDAO.saveAttendee(attendeeId, user.optString("firstName"), user.optString("lastName"), user.optString("email"));
                    // init reads back the attendee row saved just above.
                    mUserManager.logInUser(attendeeDAO.init(attendeeId));
                    mUserManager.setUserUsername(username);
                    mUserManager.setUserAuthenticationToken(user.getString("token"));
                    // A missing flag counts as no change needed.
                    mUserManager.setNeedChangePassword(user.optBoolean("needChangePassword", false));
                    mUserManager.setUserLoggedIn(true);
                    handleSession(headers, result, null);
                    callback.done(true, null);
                } catch (JSONException e) {
                    callback.done(false, e);
                }
            }
        });
    }

    /**
     * The answer's "status"; 0 when there is no answer.
     */
    @Override
    public void getRegisteredUsername(String email, final QMCallback<Integer> callback) {
        QPJsonRequestBody body = new QPJsonRequestBody.Builder("checkUsername").add(email).build();
        call("checkUsername", null, body, new RPCHandler() {
            @Override
            public void handle(HashMap<String, String> headers, String result, NetworkManagerException exception) {
                // A failure, a body that is not JSON and a missing "status" all give 0; the
                // exception is still handed on.
                JSONObject answer = exception == null ? toJSON(result) : null;
                callback.done(answer != null ? answer.optInt("status", 0) : 0, exception);
            }
        });
    }

    /**
     * The answer's "resultCode" and "attendeeId"; a refusal's resultCode, or "error" when there is
     * none.
     */
    @Override
    public void createAccount(String firstName, String lastName, String username, String password, final QMCallback<HashMap<String, String>> callback) {
        QPJsonRequestBody body = new QPJsonRequestBody.Builder("createAccount")
                .add(firstName).add(lastName).add(username).add(password).redact().build();
        call("createAccount", null, body, new RPCHandler() {
            @Override
            public void handle(HashMap<String, String> headers, String result, NetworkManagerException exception) {
                // On failure the error's response data is parsed, so a refusal body that holds a
                // resultCode still reaches the caller.
                JSONObject answer = toJSON(exception == null ? result : exception.getResponseData());
                HashMap<String, String> resultMap = new HashMap<>();
                // "resultCode" is always in the map. For example,
                // {"resultCode":"1","attendeeId":"a7"} yields both keys, while an unreadable body
                // yields only resultCode = "error".
                resultMap.put("resultCode", answer != null ? answer.optString("resultCode", "error") : "error");
                if (answer != null && answer.has("attendeeId")) {
                    resultMap.put("attendeeId", answer.optString("attendeeId"));
                }
                callback.done(resultMap, exception);
            }
        });
    }

    /**
     * A refusal names the rules the password breaks in "violatedRules"; one that names none
     * counts against every rule. The exception handed on carries the answer's "message" as its
     * response data.
     */
    @Override
    public void changePassword(String newPassword, final QMCallback<ArrayList<PASSWORD_RULES>> callback) {
        QPJsonRequestBody body = new QPJsonRequestBody.Builder("changePassword").add(newPassword).redact().build();
        call("changePassword", null, body, new RPCHandler() {
            @Override
            public void handle(HashMap<String, String> headers, String result, NetworkManagerException exception) {
                ArrayList<PASSWORD_RULES> violatedRules = new ArrayList<>();
                // Success gives an empty rule list and no exception.
                if (exception == null) {
                    callback.done(violatedRules, null);
                    return;
                }
                JSONObject answer = toJSON(exception.getResponseData());
                JSONArray names = answer != null ? answer.optJSONArray("violatedRules") : null;
                // Names this app does not know are dropped, because toRule returns null for them.
                for (int i = 0; names != null && i < names.length(); i++) {
                    PASSWORD_RULES rule = toRule(names.optString(i));
                    if (rule != null) {
                        violatedRules.add(rule);
                    }
                }
                // Also reached when the body is not JSON or names only unknown rules, so the
                // caller gets all seven rules.
                if (violatedRules.isEmpty()) {
                    violatedRules.addAll(Arrays.asList(PASSWORD_RULES.values()));
                }
                // A parsed body gives its "message", or null if it has none. A body that is not
                // JSON is handed on as the raw response text.
                String message = answer != null ? answer.optString("message", null) : exception.getResponseData();
                // The new exception keeps the original message and status code, so callers can
                // still check the status.
                callback.done(violatedRules, new NetworkManagerException(exception.getMessage(), exception.getStatusCode(), message));
            }
        });
    }

    @Override
    public void requestPassword(String email, boolean createPassword, final QMCallback<Boolean> callback) {
        // The second argument tells the server which email to send: "create" or "reset".
        QPJsonRequestBody body = new QPJsonRequestBody.Builder("requestPassword").add(email).add(createPassword ? "create" : "reset").build();
        call("requestPassword", null, body, new RPCHandler() {
            @Override
            public void handle(HashMap<String, String> headers, String result, NetworkManagerException exception) {
                // Success means only that no exception came back; the body is not read.
                callback.done(exception == null, exception);
            }
        });
    }

    /**
     * The answer maps rule names to values; names this app does not know are left out.
     */
    @Override
    public void getPasswordRules(boolean forUser, final QMCallback<Map<PASSWORD_RULES, Integer>> callback) {
        // forUser chooses between the logged-in user's rules and the self sign-up rules. The body
        // holds only the method name.
        String methodName = forUser ? "getPasswordRules" : "getSelfSignupPasswordRules";
        call(methodName, null, new QPJsonRequestBody.Builder(methodName).build(), new RPCHandler() {
            @Override
            public void handle(HashMap<String, String> headers, String result, NetworkManagerException exception) {
                JSONObject answer = exception == null ? toJSON(result) : null;
                // The callback always gets null rules with a non-null exception here. When the
                // text was not JSON, a new exception is built with status 0 and the raw text.
                if (answer == null) {
                    callback.done(null, exception != null ? exception : new NetworkManagerException("No password rules in " + result, 0, result));
                    return;
                }
                HashMap<PASSWORD_RULES, Integer> rules = new HashMap<>();
                Iterator<String> names = answer.keys();
                while (names.hasNext()) {
                    String name = names.next();
                    PASSWORD_RULES rule = toRule(name);
                    if (rule != null) {
                        // A value that is not a number becomes 0 through optInt, and isKept treats
                        // 0 as switched off. For example, {"minLength":8,"maxAge":90} gives
                        // {minLength=8}.
                        rules.put(rule, answer.optInt(name));
                    }
                }
                callback.done(rules, null);
            }
        });
    }

    /**
     * valueOf needs the exact constant name, with the same case, so "MinLength" yields null.
     */
    private static PASSWORD_RULES toRule(String name) {
        try {
            return PASSWORD_RULES.valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Returns null for null text and for text that is not a JSON object, such as a JSON array.
     */
    private static JSONObject toJSON(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
