package com.dralatix.conference.disclaimer.dao;

import com.dralatix.conference.disclaimer.model.QMDisclaimer;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Data access for the event's disclaimer.
 */
public abstract class DisclaimerDAO extends QMBaseDAO<QMDisclaimer> {

    public DisclaimerDAO(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    /**
     * Makes the given disclaimer the only active one.
     */
    public abstract void saveActiveDisclaimer(String disclaimerId, String title, String body);
}
