/*
 * Holds a locale string fixed at construction and hands it to Localer through QMLocaleAccessor; it
 * never changes afterwards.
 */
package com.dralatix.quickstart.localization;

import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * The event's locale, as its configuration names it.
 */
public class QMEventLocaleManager implements QMLocaleAccessor {

    private final String selectedLocale;

    public QMEventLocaleManager(String selectedLocale) {
        this.selectedLocale = selectedLocale;
    }

    @Override
    public String getSelectedLocale() {
        return selectedLocale;
    }
}
