/*
 * Sends RPC and REST calls through one shared OkHttp client. Each call runs buildRequest, which
 * sets the headers and the User-Agent, then execute or enqueue, then readResult, which turns any
 * status outside 200–299 into a NetworkManagerException carrying the status and the answer's text.
 * An IOException, where no answer came, goes instead to onNoAnswer or onNoRESTAnswer. These queue
 * the request in a lazily created cache manager when the context sets cacheRequired. The
 * synchronous RPC method both calls back and throws; the asynchronous methods only call back, on
 * OkHttp's thread.
 */
package com.dralatix.core.networking;

import com.dralatix.core.QMContext;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.log.QMLoggerLevelProvider;
import com.dralatix.webservice.WebServiceCacheManagerImpl;
import com.dralatix.webservice.WebserviceCacheManagerInterface;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * NetworkManagerInterface on OkHttp. Every request carries the User-Agent; an Authorization header
 * goes only to trusted domains. An answer outside 2xx becomes a NetworkManagerException with the
 * status and the answer's text. When no answer comes and the context asks for it, the request is
 * queued in the webservice cache, to be replayed when connectivity returns.
 */
public class NetworkManagerImpl implements NetworkManagerInterface {

    /**
     * Every body, RPC or REST, is sent with this JSON content type.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Static, so all instances share one client and its connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final NetworkTrustedDomainManager trustedDomainManager;

    private final QMLoggerLevelProvider loggerLevelProvider;

    private final QMNetworkHelper networkHelper = new QMNetworkHelper();

    /**
     * Created on first use by getCacheManager, so a manager whose calls never need queueing never
     * builds one.
     */
    private WebserviceCacheManagerInterface cacheManager;

    public NetworkManagerImpl(NetworkTrustedDomainManager trustedDomainManager, QMLoggerLevelProvider loggerLevelProvider) {
        this.trustedDomainManager = trustedDomainManager;
        this.loggerLevelProvider = loggerLevelProvider;
    }

    /**
     * Both outcomes reach the callback and then the caller: the result is returned after done, and
     * a failure is rethrown after done whatever done returns.
     */
    @Override
    public String callRPCMethodNameSynchronous(String url, NetworkContext networkContext, QPJsonRequestBody requestBody,
                                               Map<String, String> headers, NetworkCompletionCallback callback) throws NetworkManagerException {
        Request request = buildRequest(url, "POST", RequestBody.create(JSON, requestBody.toJson()), headers);
        // requestBody's toString masks redacted params, so the log never holds them even though
        // toJson sends them.
        log(networkContext, "RPC " + url + " " + requestBody);
        HashMap<String, String> responseHeaders = null;
        try {
            Response response = CLIENT.newCall(request).execute();
            // Headers are taken before the body is read, so a non-2xx answer still passes them to
            // the callback.
            responseHeaders = toMap(response);
            String result = readResult(networkContext, response);
            if (callback != null) {
                callback.done(responseHeaders, result, null);
            }
            return result;
        } catch (IOException e) {
            // No answer came, so the callback gets null headers; the exception is thrown even when
            // the request was queued, and isCached tells the two cases apart.
            NetworkManagerException exception = onNoAnswer(networkContext, url, requestBody, headers, e);
            if (callback != null) {
                callback.done(null, null, exception);
            }
            throw exception;
        } catch (NetworkManagerException e) {
            if (callback != null) {
                callback.done(responseHeaders, null, e);
            }
            throw e;
        }
    }

    @Override
    public void callRPCMethodName(final String url, final NetworkContext networkContext, final QPJsonRequestBody requestBody,
                                  final Map<String, String> headers, final NetworkCompletionCallback callback) {
        Request request = buildRequest(url, "POST", RequestBody.create(JSON, requestBody.toJson()), headers);
        log(networkContext, "RPC " + url + " " + requestBody);
        // Returns at once; onFailure or onResponse later runs on an OkHttp thread, so the callback
        // must not assume the main thread.
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                NetworkManagerException exception = onNoAnswer(networkContext, url, requestBody, headers, e);
                if (callback != null) {
                    callback.done(null, null, exception);
                }
            }

            @Override
            public void onResponse(Response response) {
                // Read before readResult so that a failure callback, for example on a 401, still
                // gets the session headers.
                HashMap<String, String> responseHeaders = toMap(response);
                try {
                    String result = readResult(networkContext, response);
                    if (callback != null) {
                        callback.done(responseHeaders, result, null);
                    }
                } catch (NetworkManagerException e) {
                    if (callback != null) {
                        callback.done(responseHeaders, null, e);
                    }
                }
            }
        });
    }

    @Override
    public String callRESTSynchronous(RESTMethod method, String baseUrl, String resource, NetworkContext networkContext,
                                      String requestBody, Map<String, String> headers, Map<String, String> parameters) throws NetworkManagerException {
        Request request = buildRESTRequest(method, baseUrl, resource, requestBody, headers, parameters);
        // urlString already holds the encoded query parameters, so the logged line is the exact
        // address called.
        log(networkContext, method + " " + request.urlString());
        try {
            return readResult(networkContext, CLIENT.newCall(request).execute());
        } catch (IOException e) {
            throw onNoRESTAnswer(networkContext, method, baseUrl, resource, requestBody, headers, parameters, e);
        }
    }

    @Override
    public void callREST(final RESTMethod method, final String baseUrl, final String resource, final NetworkContext networkContext,
                         final String requestBody, final Map<String, String> headers, final Map<String, String> parameters,
                         final NetworkRESTCompletionCallback callback) {
        Request request = buildRESTRequest(method, baseUrl, resource, requestBody, headers, parameters);
        log(networkContext, method + " " + request.urlString());
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                NetworkManagerException exception = onNoRESTAnswer(networkContext, method, baseUrl, resource, requestBody, headers, parameters, e);
                if (callback != null) {
                    callback.done(null, null, exception);
                }
            }

            @Override
            public void onResponse(Response response) {
                // Built first with a null body so that, when readResult throws, the callback still
                // gets the status and headers. For a 404, the callback receives done(null,
                // response(404, headers, null), e), with the text in e.getResponseData().
                QPRESTRequestResponse restResponse = new QPRESTRequestResponse(response.code(), toMap(response), null);
                try {
                    String result = readResult(networkContext, response);
                    restResponse = new QPRESTRequestResponse(response.code(), restResponse.getHeaders(), result);
                    if (callback != null) {
                        callback.done(result, restResponse, null);
                    }
                } catch (NetworkManagerException e) {
                    if (callback != null) {
                        callback.done(null, restResponse, e);
                    }
                }
            }
        });
    }

    private Request buildRESTRequest(RESTMethod method, String baseUrl, String resource, String requestBody,
                                     Map<String, String> headers, Map<String, String> parameters) {
        // baseUrl must be an absolute http or https url, because HttpUrl.parse returns null
        // otherwise; a null resource adds nothing.
        HttpUrl.Builder url = HttpUrl.parse(baseUrl + (resource != null ? resource : "")).newBuilder();
        if (parameters != null) {
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                // addQueryParameter percent-encodes the name and value, so callers pass them raw.
                url.addQueryParameter(parameter.getKey(), parameter.getValue());
            }
        }
        RequestBody body = null;
        // GET goes without a body, while every other method gets one. A null requestBody becomes
        // an empty JSON body because OkHttp refuses POST and PUT without one.
        if (method != RESTMethod.GET) {
            body = RequestBody.create(JSON, requestBody != null ? requestBody : "");
        }
        return buildRequest(url.build().toString(), method.name(), body, headers);
    }

    private Request buildRequest(String url, String method, RequestBody body, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url).method(method, body);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // The Authorization header, matched in any case, is dropped unless
                // isTrustedDomainWithURL accepts the url's host; every other header passes as
                // given.
                if ("Authorization".equalsIgnoreCase(header.getKey()) && !trustedDomainManager.isTrustedDomainWithURL(url)) {
                    continue;
                }
                builder.header(header.getKey(), header.getValue());
            }
        }
        // Set after the caller's headers and by header(), which replaces, so any User-Agent the
        // caller passes is overwritten.
        builder.header("User-Agent", networkHelper.getUserAgent());
        return builder.build();
    }

    private String readResult(NetworkContext networkContext, Response response) throws NetworkManagerException {
        String text;
        try {
            // string() reads the whole body into memory and closes it.
            text = response.body().string();
        } catch (IOException e) {
            // An unreadable body yields an exception with status 0, as if no answer came.
            throw new NetworkManagerException("The answer of " + response.request().urlString() + " could not be read", e);
        }
        log(networkContext, response.code() + " " + text);
        // isSuccessful covers 200–299 only. A 401 becomes an exception with statusCode 401, which
        // the base callbacks read to log the user out.
        if (!response.isSuccessful()) {
            throw new NetworkManagerException("HTTP " + response.code() + " from " + response.request().urlString(), response.code(), text);
        }
        return text;
    }

    private static HashMap<String, String> toMap(Response response) {
        HashMap<String, String> headers = new HashMap<>();
        for (String name : response.headers().names()) {
            // For a header sent more than once, response.header keeps only the last value.
            headers.put(name, response.header(name));
        }
        return headers;
    }

    private NetworkManagerException onNoAnswer(NetworkContext networkContext, String url, QPJsonRequestBody requestBody,
                                               Map<String, String> headers, IOException e) {
        NetworkManagerException exception = new NetworkManagerException("No answer from " + url, e);
        // Queued only when the context asks for it. The entry keeps the method name, the params,
        // the headers and the callbackKey, so that the request can be replayed and its broadcast
        // sent.
        if (networkContext != null && networkContext.cacheRequired) {
            getCacheManager().cacheJSON(url, requestBody.getMethodName(), RPC_METHOD_TYPE_POST, requestBody.getParams(),
                    headers, networkContext.callbackKey, 0, networkContext.getAppId(), networkContext.attendeeId);
            // Marks the failure as queued so that callers can tell a deferred request from a lost
            // one.
            exception.setCached(true);
        }
        return exception;
    }

    private NetworkManagerException onNoRESTAnswer(NetworkContext networkContext, RESTMethod method, String baseUrl, String resource,
                                                   String requestBody, Map<String, String> headers, Map<String, String> parameters,
                                                   IOException e) {
        NetworkManagerException exception = new NetworkManagerException("No answer from " + baseUrl + resource, e);
        if (networkContext != null && networkContext.cacheRequired) {
            getCacheManager().cacheRESTRequest(method.name(), baseUrl, resource, requestBody, headers, parameters,
                    networkContext.callbackKey, 0, networkContext.getAppId(), networkContext.attendeeId);
            exception.setCached(true);
        }
        return exception;
    }

    /**
     * Synchronized because the asynchronous failures run on OkHttp threads; without it, two
     * threads could each create a cache manager.
     */
    private synchronized WebserviceCacheManagerInterface getCacheManager() {
        if (cacheManager == null) {
            cacheManager = new WebServiceCacheManagerImpl(trustedDomainManager);
        }
        return cacheManager;
    }

    private void log(NetworkContext networkContext, String message) {
        // Logs only when a provider exists and its level is above 0; a null context gives a tag
        // without an app id.
        if (loggerLevelProvider != null && loggerLevelProvider.getLogLevel() > 0) {
            QL.with(networkContext != null ? new QMContext(networkContext.getAppId()) : null, this)
                    .key(QL.LOG_KEY.NetworkResponse).d(message);
        }
    }
}
