package com.dralatix.core.networking;

import com.dralatix.core.networking.retrofit.QPJsonRequestBody;

import java.util.Map;

/**
 * Calls the conference server: RPC methods (a JSON body naming the method and its positional
 * params, POSTed to an RPC url) and REST resources (a method on base url + resource, with query
 * parameters). The synchronous forms block and return the response text; the asynchronous forms
 * return at once and report to the callback on a network thread.
 */
public interface NetworkManagerInterface {

    /**
     * The methodType stored with a cached RPC request: RPC calls are always POSTed.
     */
    int RPC_METHOD_TYPE_POST = 1;

    enum RESTMethod {
        GET,
        POST,
        PUT,
        DELETE
    }

    String callRPCMethodNameSynchronous(String url, NetworkContext networkContext, QPJsonRequestBody requestBody,
                                        Map<String, String> headers, NetworkCompletionCallback callback) throws NetworkManagerException;

    void callRPCMethodName(String url, NetworkContext networkContext, QPJsonRequestBody requestBody,
                           Map<String, String> headers, NetworkCompletionCallback callback);

    String callRESTSynchronous(RESTMethod method, String baseUrl, String resource, NetworkContext networkContext,
                               String requestBody, Map<String, String> headers, Map<String, String> parameters) throws NetworkManagerException;

    void callREST(RESTMethod method, String baseUrl, String resource, NetworkContext networkContext,
                  String requestBody, Map<String, String> headers, Map<String, String> parameters,
                  NetworkRESTCompletionCallback callback);
}
