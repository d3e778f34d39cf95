/*
 * Gives REST callbacks the same session handling as the RPC ones by passing the response headers
 * and the failure to NetworkCompletionBaseCallback.handleSession; the result text is not used.
 */
package com.dralatix.core.networking;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;

/**
 * Base of the REST callbacks, with the session handling of NetworkCompletionBaseCallback.
 */
public class NetworkRESTCompletionBaseCallback implements NetworkRESTCompletionCallback {

    protected final QMUserManager mUserManager;

    public NetworkRESTCompletionBaseCallback(QMUserManager userManager) {
        mUserManager = userManager;
    }

    @Override
    public boolean done(String result, QPRESTRequestResponse response, NetworkManagerException exception) {
        // When no answer came the response is null, and the exception's status is 0, so nothing
        // changes and the result is false.
        return NetworkCompletionBaseCallback.handleSession(mUserManager,
                response != null ? response.getHeaders() : null, exception);
    }
}
