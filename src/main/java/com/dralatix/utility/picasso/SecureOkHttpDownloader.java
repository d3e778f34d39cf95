/*
 * Picasso downloader that adds headers to image requests by registering an OkHttp interceptor on
 * the client passed to its constructor. The interceptor always adds a User-Agent header. It adds
 * an Authorization header only when the injected trusted-domain manager is present and accepts the
 * request URL. That header is built from an app id: the current quick event id inside a snap
 * event, otherwise the container app id. After the request is sent, the response is logged when
 * the picassoLogging boolean resource is true.
 */
package com.dralatix.utility.picasso;

import android.util.Log;

import com.dralatix.application.QMApplication;
import com.dralatix.core.networking.NetworkTrustedDomainManager;
import com.dralatix.core.networking.QMNetworkHelper;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.tech2016.R;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.OkHttpDownloader;

import java.io.IOException;

import javax.inject.Inject;

/**
 * Picasso downloader that adds an Authorization header for requests to trusted domains
 * and a User-Agent header to every request.
 */
public class SecureOkHttpDownloader extends OkHttpDownloader {

    private static final String TAG = SecureOkHttpDownloader.class.getName();

	@Inject
	protected NetworkTrustedDomainManager trustedDomainManager;

	QMNetworkHelper mNetworkHelper;
	
    public SecureOkHttpDownloader(OkHttpClient client) {
    	super(client);
    	this.mNetworkHelper = new QMNetworkHelper();
        // The interceptor is added to the passed client itself, so any other code using the same
        // client also gets these headers.
        client.interceptors().add(getOkHttpDownloaderInterceptor());
    }
    
    protected Interceptor getOkHttpDownloaderInterceptor() {
    	return new Interceptor() {
    		@Override
    		public com.squareup.okhttp.Response intercept(Chain chain) throws IOException {
    			Request originalRequest = chain.request();
    			Request.Builder requestBuilder = originalRequest.newBuilder();
    			String uri = "";
    			// If building a header throws, the error is logged and the request still goes out
    			// with whatever headers were added before the failure.
    			try {
    				uri = originalRequest.urlString();
					// If the domain manager was never injected, this stays null and no
					// Authorization header is sent.
					if (trustedDomainManager != null && trustedDomainManager.isTrustedDomainWithURL(uri)) {
						requestBuilder.addHeader("Authorization", mNetworkHelper.getAuthenticationHeader(getAppId(), "YOUR_API_KEY"));
					}
					requestBuilder.addHeader("User-Agent", mNetworkHelper.getUserAgent());
				} catch (Exception e) {
					Log.e(TAG, "Could not calculate Auth Header.");
				}
    			Request request = requestBuilder.build();
    			com.squareup.okhttp.Response response = chain.proceed(request);
				logResponse(response);
    			return response;
    		}
    	};
    }
	
	protected void logResponse(com.squareup.okhttp.Response response) {
		// Logs only when the resource flag is set and a response exists; a response without a
		// request is skipped.
		if (QMApplication.context.getResources().getBoolean(R.bool.picassoLogging) == true && response != null) {
			Request request = response.request();
			if (request != null) {
				Log.d(TAG, "Picasso URL: " + request.urlString());
				Log.d(TAG, "Picasso Response: " + response.toString());
			}
		}
	}
	
	/**
	 * Returns the container app id, or the current quick event id when in a snap event.
	 * @return appId
	 */
	private String getAppId() {
		QMMultiEventManager mMultiEventManager = QMMultiEventManagerImpl.getInstance();
		String appId;
		if (!mMultiEventManager.isInSnapEvent()) {
			appId = mMultiEventManager.getContainerAppId();
		} else {
			appId = mMultiEventManager.getCurrentQuickEventId();
		}
		return appId;
	}
	
	public QMNetworkHelper getQMNetworkHelper() {
		return mNetworkHelper;
	}

}
