package com.dralatix.conference.optin.service;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer to the opt-in request: its HTTP status and body. The body is a JSON object
 * with "hasSubmitted", "optInStatementId", "title" and "statement".
 */
public class QPRESTResponseWrapper {

    public static final String HAS_SUBMITTED = "hasSubmitted";
    public static final String OPTIN_STATEMENT_ID = "optInStatementId";
    public static final String TITLE = "title";
    public static final String STATEMENT = "statement";

    private final int statusCode;
    private final String resultString;

    /**
     * statusCode is 0 when no answer came.
     */
    public QPRESTResponseWrapper(int statusCode, String resultString) {
        this.statusCode = statusCode;
        this.resultString = resultString;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResultString() {
        return resultString;
    }

    public boolean hasBadRequest() {
        return statusCode == 400;
    }

    /**
     * A successful answer with a statement in it.
     */
    public boolean hasValidData() {
        JSONObject result = getResultJSON();
        return statusCode >= 200 && statusCode < 300 && result != null && result.optString(STATEMENT, "").length() > 0;
    }

    /**
     * Whether the server says the user has already answered; false when unknown.
     */
    public boolean getHasSubmitted() {
        JSONObject result = getResultJSON();
        return result != null && result.optBoolean(HAS_SUBMITTED, false);
    }

    public JSONObject getResultJSON() {
        if (resultString == null) {
            return null;
        }
        try {
            return new JSONObject(resultString);
        } catch (JSONException e) {
            return null;
        }
    }
}
