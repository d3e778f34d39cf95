package com.dralatix.utility;

import com.dralatix.core.QMContext;

/**
 * Reads and writes preferences: the app-wide ones, and those of one event (by its QMContext).
 */
public interface QMSharedPreferenceManager {

    boolean getBooleanSharedPreferences(String key, boolean defaultValue);

    String getStringSharedPreferences(QMContext qmContext, String key, String defaultValue);

    void putStringSharedPreferences(QMContext qmContext, String key, String value);

    boolean getBooleanSharedPreferences(QMContext qmContext, String key, boolean defaultValue);

    void putBooleanSharedPreferences(QMContext qmContext, String key, boolean value);

    long getLongSharedPreferences(QMContext qmContext, String key, long defaultValue);

    void putLongSharedPreferences(QMContext qmContext, String key, long value);
}
