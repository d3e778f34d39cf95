package com.dralatix.core.networking;

/**
 * A call that failed: the server answered with an error status (getStatusCode, and the answer's
 * text in getResponseData), or no answer came (status code 0). isCached tells that the request
 * was queued for a later replay.
 */
public class NetworkManagerException extends Exception {

    private final int statusCode;

    private final String responseData;

    private boolean cached;

    public NetworkManagerException(String message, int statusCode, String responseData) {
        super(message);
        this.statusCode = statusCode;
        this.responseData = responseData;
    }

    public NetworkManagerException(String message, Throwable cause) {
        super(message, cause);
        this.statusCode = 0;
        this.responseData = null;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResponseData() {
        return responseData;
    }

    public boolean isCached() {
        return cached;
    }

    void setCached(boolean cached) {
        this.cached = cached;
    }
}
