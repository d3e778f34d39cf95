/*
 * Holds one queued request's stored values in memory. The constructor fixes the fields common to
 * both request kinds. The REST flag, component URL, headers and query parameters are filled
 * afterwards through setters, and stay at their defaults until the reader supplies them. toBundle
 * copies the identifying values into an Android Bundle.
 */
package com.dralatix.quickstart.configuration;

import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;

import java.util.HashMap;

/**
 * One queued request, as read from the "caches" table: an RPC call (method name, params as a JSON
 * array) or a REST call (method, url + componentUrl, body, query parameters).
 */
public class CachedRequestBundle {

    public enum TYPE {
        RPC,
        REST
    }

    private final long id;
    private final String url;
    private final String method;
    private final int methodType;
    private final String cachedParams;
    private final String callbackKey;
    private final String appId;
    private final String attendeeId;
    /**
     * False until setIsREST is called, so a request reads as RPC by default.
     */
    private boolean isREST;
    /**
     * Null until setComponentUrl is called; toBundle then stores null under its key.
     */
    private String componentUrl;
    /**
     * Created empty and never replaced; entries are added one at a time through setHeaders.
     */
    private final HashMap<String, String> headers = new HashMap<>();
    private final HashMap<String, String> parameters = new HashMap<>();

    public CachedRequestBundle(long id, String url, String method, int methodType, String cachedParams,
                               String callbackKey, String appId, String attendeeId) {
        this.id = id;
        this.url = url;
        this.method = method;
        this.methodType = methodType;
        this.cachedParams = cachedParams;
        this.callbackKey = callbackKey;
        this.appId = appId;
        this.attendeeId = attendeeId;
    }

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public int getMethodType() {
        return methodType;
    }

    public String getCachedParams() {
        return cachedParams;
    }

    public String getCallbackKey() {
        return callbackKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAttendeeId() {
        return attendeeId;
    }

    public boolean getIsREST() {
        return isREST;
    }

    public void setIsREST(boolean isREST) {
        this.isREST = isREST;
    }

    public String getComponentUrl() {
        return componentUrl;
    }

    public void setComponentUrl(String componentUrl) {
        this.componentUrl = componentUrl;
    }

    public HashMap<String, String> getHeaders() {
        // Returns the live map, not a copy, so changes made by a caller alter this request.
        return headers;
    }

    public void setHeaders(String key, String value) {
        // Adds one entry; a repeated key replaces the earlier value.
        headers.put(key, value);
    }

    public HashMap<String, String> getParameters() {
        return parameters;
    }

    public void setParameters(String key, String value) {
        // Adds one query parameter; a repeated key replaces the earlier value.
        parameters.put(key, value);
    }

    /**
     * The request's values for a broadcast to its callbackKey.
     */
    public Bundle toBundle() {
        // Leaves out methodType, isREST, headers and parameters, so a receiver cannot rebuild the
        // full request from the bundle.
        Bundle bundle = new Bundle();
        bundle.putLong(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_ID, id);
        bundle.putString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_URL, url);
        bundle.putString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_COMPONENT_URL, componentUrl);
        bundle.putString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_METHOD, method);
        bundle.putString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_PARAMS, cachedParams);
        bundle.putString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_CALLBACK_KEY, callbackKey);
        bundle.putString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_APP_ID, appId);
        bundle.putString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_ATTENDEE_ID, attendeeId);
        return bundle;
    }
}
