package com.dralatix.core.networking;

import com.dralatix.conference.core.user.QMUserManager;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Base of the RPC callbacks: keeps the session values the server sends in its headers, and
 * handles a refused session (401 while signed in) by logging the user out.
 */
public class NetworkCompletionBaseCallback implements NetworkCompletionCallback {

    public static final String HEADER_SESSION = "X-QM-Session";

    public static final String HEADER_SESSION_IDLE = "X-QM-Idle";

    protected final QMUserManager mUserManager;

    public NetworkCompletionBaseCallback(QMUserManager userManager) {
        mUserManager = userManager;
    }

    @Override
    public boolean done(HashMap<String, String> headers, String result, NetworkManagerException exception) {
        return handleSession(mUserManager, headers, exception);
    }

    static boolean handleSession(QMUserManager userManager, HashMap<String, String> headers, NetworkManagerException exception) {
        if (userManager == null) {
            return false;
        }
        if (headers != null) {
            // Header names are matched without regard to case, as HTTP has them.
            Map<String, String> byName = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            byName.putAll(headers);
            if (byName.containsKey(HEADER_SESSION)) {
                userManager.setUserSessionToken(byName.get(HEADER_SESSION));
            }
            if (byName.containsKey(HEADER_SESSION_IDLE)) {
                userManager.setQPSessionIdlePeriod(Long.parseLong(byName.get(HEADER_SESSION_IDLE)));
            }
        }
        if (exception != null && exception.getStatusCode() == 401 && userManager.getUserLoggedIn()) {
            userManager.logOut();
            return true;
        }
        return false;
    }
}
