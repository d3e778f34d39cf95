package com.dralatix.webservice;

import android.database.sqlite.SQLiteException;

import com.dralatix.quickstart.configuration.CacheNetworkHelper;
import com.dralatix.quickstart.configuration.CachedRequestBundle;

import java.util.ArrayList;
import java.util.Map;

/**
 * Persistent queue of webservice requests waiting to be sent. Each row keeps an attempt count.
 * increaseAttemptCount returns true once a request has used all its attempts and must not be
 * retried.
 */
public interface WebserviceCacheManagerInterface {

    /**
     * Helper that performs the actual sends of cached requests.
     */
    public CacheNetworkHelper getCacheNetworkHelper();
    /**
     * Public interface for caching webservice method calls in our queue.
     *
     * @param url		The webservice url.
     * @param method	The method name.
     * @param methodType    The method type.. It can be post..or get
     * @param params	An array of the parameter types (that's all that's required)
     * @param headers
     * @param order		The method order.
     * @param appKey	    appkey
     * @return Returns the ID of the record in the DB for requery purposes.
     *
     */
    public long cacheJSON(String url, String method, int methodType, Object[] params, Map<String, String>  headers,
                          String callbackKey, int order, String appKey, String attendeeId);

    /**
     * Public interface for caching webservice method calls in our queue.
     *
     * @param method            The REST method name.
     * @param baseURL           BaseUrl for this call.
     * @param urlComponent      urlComponent to match the restpoint.
     * @param requestBody       The request body stored as the cached params.
     * @param header            Key-Value type add-in
     * @param parameters        Key-Value type query option
     * @param order             The method order.
     * @param appKey            appkey
     * @return Returns the ID of the record in the DB for requery purposes.
     *
     */
    public long cacheRESTRequest(String method, String baseURL, String urlComponent,
                                 String requestBody, Map<String, String> header, Map<String, String> parameters,
                                 String keyForCallback, int order, String appKey,
                                 String attendeeId);

    /**
     * Gets the array of all cached requests
     * @return
     */
    public ArrayList<CachedRequestBundle> getCachedRequests();

    /**
     * Increases the attempt count by 1, but will give up if it's done too many times.
     *
     * @param id Webcallback ID of the request.
     * @return TRUE - We've tried too many times, give up.
     *         FALSE - We have tried less than 3 times.
     * @throws android.database.sqlite.SQLiteException
     */
    public boolean increaseAttemptCount(long id) throws SQLiteException;

    /**
     * Deletes the cache from the database
     *
     */
    public void deleteCache(long id);
}
