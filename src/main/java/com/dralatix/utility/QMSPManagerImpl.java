/*
 * Keeps the app's preferences in Android SharedPreferences. The one app-wide getter reads the
 * default preferences, and every other method goes through prefs to a private file for the event.
 * Writes use apply, so later reads in this process see the new value at once, while the save to
 * disk happens in the background.
 */
package com.dralatix.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dralatix.core.QMContext;

/**
 * App-wide values live in the default preferences; an event's values in a file named after its
 * app id.
 */
public class QMSPManagerImpl implements QMSharedPreferenceManager {

    private final Context context;

    public QMSPManagerImpl(Context context) {
        this.context = context;
    }

    /**
     * The file is looked up anew on each call from the event's app id, so contexts with equal app
     * ids share one file; for example, app id "42" maps to "event_42".
     */
    private SharedPreferences prefs(QMContext qmContext) {
        return context.getSharedPreferences("event_" + qmContext.getAppId(), Context.MODE_PRIVATE);
    }

    @Override
    public boolean getBooleanSharedPreferences(String key, boolean defaultValue) {
        // This is the only reader without a QMContext: its key lives in the default preferences,
        // apart from every event's file.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    @Override
    public String getStringSharedPreferences(QMContext qmContext, String key, String defaultValue) {
        return prefs(qmContext).getString(key, defaultValue);
    }

    @Override
    public void putStringSharedPreferences(QMContext qmContext, String key, String value) {
        prefs(qmContext).edit().putString(key, value).apply();
    }

    @Override
    public boolean getBooleanSharedPreferences(QMContext qmContext, String key, boolean defaultValue) {
        return prefs(qmContext).getBoolean(key, defaultValue);
    }

    @Override
    public void putBooleanSharedPreferences(QMContext qmContext, String key, boolean value) {
        prefs(qmContext).edit().putBoolean(key, value).apply();
    }

    @Override
    public long getLongSharedPreferences(QMContext qmContext, String key, long defaultValue) {
        return prefs(qmContext).getLong(key, defaultValue);
    }

    @Override
    public void putLongSharedPreferences(QMContext qmContext, String key, long value) {
        prefs(qmContext).edit().putLong(key, value).apply();
    }
}
