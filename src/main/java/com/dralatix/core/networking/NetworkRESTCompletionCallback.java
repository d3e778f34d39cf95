package com.dralatix.core.networking;

import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;

/**
 * Result of a REST call: the response text and the response (status, headers), or the failure.
 * Returns true when it has handled the failure.
 */
public interface NetworkRESTCompletionCallback {

    boolean done(String result, QPRESTRequestResponse response, NetworkManagerException exception);
}
