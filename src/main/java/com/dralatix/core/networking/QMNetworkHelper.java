package com.dralatix.core.networking;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;

import com.dralatix.application.QMApplication;

import java.nio.charset.Charset;

/**
 * Values every request carries: the Authorization header of an event and the app's User-Agent.
 */
public class QMNetworkHelper {

    /**
     * Basic credentials of the event's app id and the given key.
     */
    public String getAuthenticationHeader(String appId, String key) {
        String credentials = appId + ":" + (key != null ? key : "");
        return "Basic " + Base64.encodeToString(credentials.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * "package/version (Android release; model)".
     */
    public String getUserAgent() {
        Context context = QMApplication.context;
        String version = null;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always known
        }
        return context.getPackageName() + "/" + (version != null ? version : "0")
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
