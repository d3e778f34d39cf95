package com.dralatix.core.networking;

import com.dralatix.conference.core.user.QMUserManager;

import java.util.HashMap;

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
            if (headers.containsKey(HEADER_SESSION)) {
                userManager.setUserSessionToken(headers.get(HEADER_SESSION));
            }
            if (headers.containsKey(HEADER_SESSION_IDLE)) {
                userManager.setQPSessionIdlePeriod(Long.parseLong(headers.get(HEADER_SESSION_IDLE)));
            }
        }
        if (exception != null && exception.getStatusCode() == 401 && userManager.getUserLoggedIn()) {
            userManager.logOut();
            return true;
        }
        return false;
    }
}
