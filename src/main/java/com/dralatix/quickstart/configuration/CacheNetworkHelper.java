/*
 * Contract for replaying cached RPC and REST requests synchronously. Both methods report
 * acceptance as a boolean and pass network failures on as NetworkManagerException.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;

import org.json.JSONArray;

import java.util.Map;

/**
 * Sends cached requests again. Each send returns true when the server accepted it.
 */
public interface CacheNetworkHelper {

    /**
     * params holds the RPC call's arguments in their cached order; method names the remote call.
     */
    boolean sendCacheSynchronous(String appId, String url, String method, int methodType, JSONArray params,
                                 Map<String, String> headers) throws NetworkManagerException;

    /**
     * The target is url together with componentUrl; the body, headers and query parameters are the
     * values stored with the cached request.
     */
    boolean sendCachedRESTRequest(String requestId, String callbackKey, String appId, String url, String componentUrl,
                                  NetworkManagerInterface.RESTMethod method, String requestBody,
                                  Map<String, String> headers, Map<String, String> parameters) throws NetworkManagerException;
}
