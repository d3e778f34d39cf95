/*
 * Routes boolean reads and writes through a shared-preference manager, always passing the same
 * QMContext, so each flag is scoped by that context without callers supplying it.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.application.QMApplication;
import com.dralatix.core.QMContext;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

/**
 * One event's own preferences, kept under its app id. A value never stored reads as false.
 */
public class QMEventSharedPreferences {

    private final QMContext qmContext;
    private final QMSharedPreferenceManager spManager;

    public QMEventSharedPreferences(QMContext qmContext) {
        this.qmContext = qmContext;
        // The manager is built from the static QMApplication.context, not from the QMContext; the
        // QMContext only goes in with each call.
        this.spManager = new QMSPManagerImpl(QMApplication.context);
    }

    public boolean getBooleanValue(String key) {
        return spManager.getBooleanSharedPreferences(qmContext, key, false);
    }

    public void setBooleanValue(String key, boolean value) {
        spManager.putBooleanSharedPreferences(qmContext, key, value);
    }
}
