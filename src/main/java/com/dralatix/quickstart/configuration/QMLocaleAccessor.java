package com.dralatix.quickstart.configuration;

/**
 * Gives the locale that an event's texts are read in.
 */
public interface QMLocaleAccessor {

    String getSelectedLocale();
}
