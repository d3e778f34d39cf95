package com.dralatix.webservice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dralatix.application.QMApplication;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.modules.BasicContextManagerModule;
import com.dralatix.core.dagger.modules.TrustedDomainBaseModule;
import com.dralatix.core.networking.NetworkTrustedDomainManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.log.QMLoggerLevelProvider;
import com.dralatix.quickstart.configuration.CacheNetworkHelper;
import com.dralatix.quickstart.configuration.CacheNetworkHelperImpl;
import com.dralatix.quickstart.configuration.CachedRequestBundle;
import com.dralatix.tech2016.R;

import dagger.ObjectGraph;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

import javax.inject.Inject;

/**
 * Manages the database-backed queue of cached webservice requests.
 */

public class WebServiceCacheManagerImpl implements  WebserviceCacheManagerInterface{

    static final String TAG = WebServiceCacheManagerImpl.class.getName();

    ObjectGraph objGraph;

    private NetworkTrustedDomainManager trustedDomainManager;

    WebserviceCacheDBManager webserviceCacheDBManager;

    /**
     * Static, so every instance shares one handle; getCacheDatabase reopens it when closed.
     */
    private static SQLiteDatabase cacheDatabase;

    private CacheNetworkHelper cacheNetworkHelper;

	private Gson gson = new Gson();

    Context mContext = QMApplication.context;

    @Inject
    public WebServiceCacheManagerImpl(NetworkTrustedDomainManager trustedDomainManager){
        this.trustedDomainManager = trustedDomainManager;
        // initialize runs before the DB manager exists, and it only builds the network helper.
        initialize();
        webserviceCacheDBManager = new WebserviceCacheDBManagerImpl(mContext);
    }

    @Override
    public CacheNetworkHelper getCacheNetworkHelper() {
        return cacheNetworkHelper;
    }

    private void initialize(){
        if(objGraph == null) {
            ArrayList modules = new ArrayList();
            modules.add(new BasicContextManagerModule(QMApplication.context));
            modules.add(new TrustedDomainBaseModule(trustedDomainManager.getTrustedDomains()));
            modules.add(new NetworkManagerForCacheManagerModule(getQMLoggerLevelProvider()));

            objGraph = ObjectGraph.create(modules.toArray());

            if(cacheNetworkHelper == null ){
                cacheNetworkHelper = new CacheNetworkHelperImpl();
                objGraph.inject(cacheNetworkHelper);
            }
        }
    }

    QMLoggerLevelProvider getQMLoggerLevelProvider(){
        return new QMLoggerLevelProvider(){
            @Override
            public int getLogLevel() {
                // Log level 1 when the picassoLogging flag is true, else 0.
                return (mContext.getResources().getBoolean(R.bool.picassoLogging) == true) ? 1 : 0;
            }
        };
    }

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
	@Override
	public long cacheJSON(String url, String method, int methodType, Object[] params, Map<String, String> headers, String keyForCallback, int order, String appKey, String attendeeId) {
		// Params are stored as a Gson JSON array, which sendCache parses back with JSONArray. For
		// example {"a", 1} becomes ["a",1].
		String _params = gson.toJson(params); 

		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("name", method);
		values.put("type", methodType);
		values.put("params", _params);
		// Rows with higher priority are sent first.
		values.put("priority", order);
		values.put("callbackKey", keyForCallback);
		// Every row starts at attempt 0; see increaseAttemptCount for the limit.
		values.put("attempt", 0);
		values.put("appKey", appKey);
		values.put("userId", attendeeId);
		values.put("methodType", CachedRequestBundle.TYPE.RPC.name());
		// Stored in Map.toString form, "{k=v, k2=v2}", keys and values escaped by toCacheString,
		// which getCachedRequests parses back. A null map stores null and no headers are restored.
		values.put("headers", (headers == null) ? null : toCacheString(headers));

		// SQLiteDatabase.insert returns -1 if the row could not be inserted.
		return getCacheDatabase().insert("caches", null, values);
		
	}

    @Override
    public long cacheRESTRequest(String method, String baseURL, String urlComponent,
                                 String requestBody, Map<String, String> header, Map<String, String> parameters,
                                 String keyForCallback, int order, String appKey,
                                 String attendeeId) {
        ContentValues values = new ContentValues();
        values.put("url", baseURL);
        values.put("name", method);
        values.put("componentUrl", urlComponent);
        values.put("params", requestBody);
        values.put("priority", order);
        values.put("callbackKey", keyForCallback);
        values.put("attempt", 0);
        values.put("appKey", appKey);
        values.put("userId", attendeeId);
        values.put("methodType", CachedRequestBundle.TYPE.REST.name());
        values.put("headers", (header == null) ? null : toCacheString(header));
        // Parameters are read back only for REST rows.
        values.put("parameters", (parameters == null) ? null : toCacheString(parameters));

        return getCacheDatabase().insert("caches", null, values);
    }

    @Override
	public synchronized ArrayList<CachedRequestBundle> getCachedRequests() {

		ArrayList<CachedRequestBundle> cacheRequests = new ArrayList<>();

		// Highest priority first; rows with equal priority come back in no set order.
		String sql = "SELECT * FROM caches ORDER BY priority desc";
		Cursor c =  getCacheDatabase().rawQuery(sql, null);

		for (int i = 0; i < c.getCount(); i++) {
			c.moveToPosition(i);
			
			// Grab the values out of the cursor.
			long id = c.getLong(c.getColumnIndex("_id"));
			String url = c.getString(c.getColumnIndex("url"));
			String method = c.getString(c.getColumnIndex("name"));
			String methodType = c.getString(c.getColumnIndex("methodType"));
			int type = c.getInt(c.getColumnIndex("type"));
			String callbackKey = c.getString(c.getColumnIndex("callbackKey"));
			String params = c.getString(c.getColumnIndex("params"));
			String appKey = c.getString(c.getColumnIndex("appKey"));
			String attendeeId = c.getString(c.getColumnIndex("userId"));
			CachedRequestBundle cachedRequestBundle = new CachedRequestBundle(id, url, method, type, params, callbackKey, appKey, attendeeId);
			QMContext qmContext = new QMContext(cachedRequestBundle.getAppId());

			// Any row whose methodType is not "REST" is treated as RPC.
			cachedRequestBundle.setIsREST(TextUtils.equals(CachedRequestBundle.TYPE.REST.name(), methodType));

			String urlComponent = c.getString(c.getColumnIndex("componentUrl"));
			String headers= c.getString(c.getColumnIndex("headers"));
			String parameters= c.getString(c.getColumnIndex("parameters"));
			try {
				cachedRequestBundle.setComponentUrl(urlComponent);
				if(headers!=null) {
					Properties stringProperties = new Properties();
					// Drop the braces and turn ", " into line breaks so Properties reads one pair
					// per line. For example "{Accept=json, X-Id=7}" becomes "Accept=json\nX-Id=7".
					// toCacheString escapes a ", " or backslash inside a key or value, so it stays.
					stringProperties.load(new StringReader(headers.substring(1, headers.length() - 1).replace(", ", "\n")));
					for (Object key : stringProperties.keySet()) {
						String keyString = (String) key;
						String value = stringProperties.getProperty(keyString);
						cachedRequestBundle.setHeaders(keyString, value);
					}
				}

				if(parameters!=null && cachedRequestBundle.getIsREST()) {
					Properties stringProperties = new Properties();
					stringProperties.load(new StringReader(parameters.substring(1, parameters.length() - 1).replace(", ", "\n")));
					for (Object key : stringProperties.keySet()) {
						String keyString = (String) key;
						String value = stringProperties.getProperty(keyString);
						cachedRequestBundle.setParameters(keyString, value);
					}
				}
			} catch(IOException e) {
				// The bundle is still returned, carrying whatever headers and parameters were set
				// before the error.
				QL.tag(qmContext,"CachedRequestBundle fails to add headers or parameters");
			}

			cacheRequests.add(cachedRequestBundle);
		}
		c.close();

		return cacheRequests;
		
	}
	
	/**
	 * The map as Map.toString writes it, "{k=v, k2=v2}", with each character of a key or value
	 * other than a letter or digit written as a Unicode escape (a backslash, "u" and four hex
	 * digits), which Properties reads back as that character.
	 */
	private static String toCacheString(Map<String, String> map) {
		StringBuilder out = new StringBuilder("{");
		for (Map.Entry<String, String> entry : map.entrySet()) {
			out.append(out.length() > 1 ? ", " : "").append(escape(entry.getKey())).append('=').append(escape(entry.getValue()));
		}
		return out.append('}').toString();
	}

	private static String escape(String text) {
		StringBuilder out = new StringBuilder();
		for (char c : String.valueOf(text).toCharArray()) {
			out.append(Character.isLetterOrDigit(c) ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		}
		return out.toString();
	}

	/**
	 * 
	 * 
	 * Increases the attempt count by 1, but will give up if it's done too many times.
	 * 
	 * 
	 * @param id Webcallback ID of the request.
	 * @return TRUE - We've tried too many times, give up.
	 * 		   FALSE - We have tried less than 3 times. 
	 * @throws SQLiteException
	 */
	public synchronized boolean increaseAttemptCount(long id) throws SQLiteException {

	        String selSql = "SELECT * FROM " + "caches" + " WHERE _id =" + id;
	        Cursor c =  getCacheDatabase().rawQuery(selSql, null);
	        boolean hasTriedTooManyTimes = false;
			
			// A missing or duplicated id changes nothing and returns false.
			if (c.getCount() == 0 || c.getCount() > 1) {
				c.close();
				return hasTriedTooManyTimes;
			}
			
			c.moveToFirst();
			
			int attempts = c.getInt(c.getColumnIndex("attempt"));
			
			// Give it up if it tried too many times already.
			if (attempts < 3) {
				// Add one try.
				attempts++;
		        String updateSql = "UPDATE " + "caches" + " SET attempt=" + attempts + " WHERE _id = " + id;
		        getCacheDatabase().execSQL(updateSql);
			} else {
				hasTriedTooManyTimes = true;
                deleteCache(id);
			}
			
			c.close();
			
	        return hasTriedTooManyTimes;
	}

	/**
	 * 
	 * Deletes the cache from the database
	 * 
	 * 
	 * @param id
	 */
	public void deleteCache(long id) {
		String delSql = "DELETE FROM " + "caches" + " WHERE _id = " + id;
		getCacheDatabase().execSQL(delSql);
		
	}
	
	public void clearCache() {
		String clearSql = "DELETE FROM " + "caches";
		getCacheDatabase().execSQL(clearSql);
	}

	/**
	 * Gets the database, fetching a new reference whenever the cached one
	 * is missing or has been closed.
	 */
	SQLiteDatabase getCacheDatabase() {
        // Fetch a fresh handle when none is held or the held one has been closed.
        if (cacheDatabase == null || !cacheDatabase.isOpen()) {
            cacheDatabase = webserviceCacheDBManager.getDB();
        }
        return cacheDatabase;
    }

    void setCacheDatabase(SQLiteDatabase db) { cacheDatabase = db; }

	
	public enum WEBSERVICE_CACHE_SEND_STATUS {
		successful,
		fail_but_will_retry_again,
		fail_no_more_chances;
	}

}
