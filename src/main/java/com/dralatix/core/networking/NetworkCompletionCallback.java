package com.dralatix.core.networking;

import java.util.HashMap;

/**
 * Result of an RPC call: the response headers, the response text, or the failure. Returns true
 * when it has handled the failure.
 */
public interface NetworkCompletionCallback {

    boolean done(HashMap<String, String> headers, String result, NetworkManagerException exception);
}
