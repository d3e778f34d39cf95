package com.dralatix.conference.exhibitors.dao;

import android.database.Cursor;

import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Access to the exhibitors (table Exhibitors).
 */
public abstract class ExhibitorDAO extends QMBaseDAO<QMExhibitor> {

    public ExhibitorDAO(QMContext dbContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(dbContext, localeAccessor, dbManager);
    }

    /**
     * The exhibitors whose company, booth number or description contains the constraint.
     */
    public abstract Cursor getUniversalExhibitorsListFilter(String searchConstraint);
}
