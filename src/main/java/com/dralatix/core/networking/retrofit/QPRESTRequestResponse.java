/*
 * Holds a REST call's status code, headers and text, fixed when built; NetworkManagerImpl builds
 * one with a null body and builds it again once the text is read.
 */
package com.dralatix.core.networking.retrofit;

import java.util.HashMap;

/**
 * A REST call's response: its status code, headers and text.
 */
public class QPRESTRequestResponse {

    private final int statusCode;
    private final HashMap<String, String> headers;
    private final String body;

    public QPRESTRequestResponse(int statusCode, HashMap<String, String> headers, String body) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Returns the map itself, so a change made by one holder is seen by all.
     */
    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }
}
