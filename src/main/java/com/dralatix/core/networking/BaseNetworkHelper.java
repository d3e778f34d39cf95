package com.dralatix.core.networking;

import android.text.TextUtils;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashMap;

/**
 * Base of the network helpers of an event: the event, its user, and the headers every call to
 * the event's server carries.
 */
public abstract class BaseNetworkHelper {

    protected QMQuickEvent mQuickEvent;

    protected QMUserManager mUserManager;

    protected QMNetworkHelper mNetworkHelper = new QMNetworkHelper();

    public BaseNetworkHelper(QMQuickEvent quickEvent) {
        mQuickEvent = quickEvent;
        mUserManager = quickEvent.getQMUserManager();
    }

    /**
     * Authorization with the event's app id and the user's token (empty when signed out), and the
     * session the server gave, if any.
     */
    public HashMap<String, String> getBaseQPHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", mNetworkHelper.getAuthenticationHeader(mQuickEvent.getAppId(), mUserManager.getUserAuthenticationToken()));
        String session = mUserManager.getUserSessionToken();
        if (!TextUtils.isEmpty(session)) {
            headers.put(NetworkCompletionBaseCallback.HEADER_SESSION, session);
        }
        return headers;
    }
}
