/*
 * Replays cached calls by rebuilding them and handing them to the injected network manager
 * synchronously. An RPC replay turns the stored JSON array back into request parameters, one per
 * element, in order. A REST replay passes its stored body, headers and query parameters as they
 * are. Both attach a network context that holds only the app id. Both return true once the manager
 * call returns without throwing.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Map;

import javax.inject.Inject;

/**
 * Replays cached requests through the injected network manager, with the headers they were cached
 * with. A replay is never cached again: a failure is counted by the cache manager instead.
 */
public class CacheNetworkHelperImpl implements CacheNetworkHelper {

    @Inject
    NetworkManagerInterface networkManager;

    @Override
    public boolean sendCacheSynchronous(String appId, String url, String method, int methodType, JSONArray params,
                                        Map<String, String> headers) throws NetworkManagerException {
        QPJsonRequestBody.Builder requestBody = new QPJsonRequestBody.Builder(method);
        try {
            for (int i = 0; i < params.length(); i++) {
                // Adding elements in array order keeps the positional arguments in their cached
                // order.
                requestBody.add(params.get(i));
            }
        } catch (JSONException e) {
            // A JSONException while reading an element is rethrown as NetworkManagerException,
            // with the original as its cause, so callers handle one exception type.
            throw new NetworkManagerException("The cached params of " + method + " cannot be read", e);
        }
        networkManager.callRPCMethodNameSynchronous(url, getNetworkContext(appId), requestBody.build(), headers, null);
        // Reached only when the call above returns without throwing.
        return true;
    }

    @Override
    public boolean sendCachedRESTRequest(String requestId, String callbackKey, String appId, String url, String componentUrl,
                                         NetworkManagerInterface.RESTMethod method, String requestBody,
                                         Map<String, String> headers, Map<String, String> parameters) throws NetworkManagerException {
        networkManager.callRESTSynchronous(method, url, componentUrl, getNetworkContext(appId), requestBody, headers, parameters);
        return true;
    }

    private NetworkContext getNetworkContext(String appId) {
        // A new context is built for each call, with only the app id set.
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(appId);
        return networkContext;
    }
}
