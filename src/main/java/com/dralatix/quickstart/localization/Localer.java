package com.dralatix.quickstart.localization;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Reads an event's texts from the Localizations table of its conference database, in the
 * event's locale.
 */
public class Localer {

    private final QMContext qmContext;
    private final QMLocaleAccessor localeAccessor;
    private final QMDatabaseManager dbManager;

    public Localer(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        this.qmContext = qmContext;
        this.localeAccessor = localeAccessor;
        this.dbManager = dbManager;
    }

    /**
     * The text of the key, or null when the event has none.
     */
    public String getString(String key) {
        Cursor cursor = new QMDatabaseQuery(dbManager.getDatabase(qmContext, "ConferenceDB"))
                .setSelect("value")
                .setFrom("Localizations")
                .setWhereClause("locale", localeAccessor.getSelectedLocale())
                .setWhereClause("key", key)
                .execute();
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public String getString(L key, String... args) {
        return L.getString(key, args);
    }

    /**
     * The text of the key, or defaultString when the event has none (see L.getContainerString).
     */
    public String getContainerString(L key, String defaultString, String... args) {
        return L.getContainerString(key, defaultString, args);
    }
}
