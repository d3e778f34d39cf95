/*
 * Implements the exhibitor DAO over ConferenceDB. The init overloads build a QMExhibitor that is
 * empty, read from a cursor row (the current one or a given position), or found by qmId or SQLite
 * row id. The listing and search queries read only rows whose qmActive is "1" and share their
 * ordering through order(), so search results group the same way as the full list.
 */
package com.dralatix.conference.exhibitors.dao;

import android.database.Cursor;

import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Exhibitors over the Exhibitors table of ConferenceDB: active rows, grouped by the first letter
 * of the company, then by sortOrder and company.
 */
public class ExhibitorDAOImpl extends ExhibitorDAO {

    private static final String DB_NAME = "ConferenceDB";
    private static final String TABLE_NAME = "Exhibitors";

    public ExhibitorDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    @Override
    public QMExhibitor init() {
        return new QMExhibitor(getDbContext(), getDBManager());
    }

    @Override
    public QMExhibitor init(Cursor cursor) {
        return new QMExhibitor(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMExhibitor init(Cursor cursor, int position) {
        return new QMExhibitor(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMExhibitor init(String qmId) {
        return new QMExhibitor(getDbContext(), getDBManager(), qmId);
    }

    @Override
    public QMExhibitor init(long sqliteId) {
        return new QMExhibitor(getDbContext(), getDBManager(), sqliteId);
    }

    @Override
    public Cursor getListingData() {
        return order(createQuery(getDbContext(), DB_NAME)
                .setFrom(TABLE_NAME)
                .setWhereClause("qmActive", "1"))
                .execute();
    }

    @Override
    public Cursor getUniversalExhibitorsListFilter(String searchConstraint) {
        // The text is wrapped in % so it matches anywhere. For example, "tech" gives "%tech%",
        // which matches a company "Biotech".
        String pattern = "%" + searchConstraint + "%";
        // The three LIKE conditions are joined by OR, and each is bound to the same pattern.
        return order(createQuery(getDbContext(), DB_NAME)
                .setFrom(TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setWhereOr(new String[]{"company LIKE ?", "boothNumber LIKE ?", "description LIKE ?"},
                        pattern, pattern, pattern))
                .execute();
    }

    /**
     * The first key is the case-folded index letter of Exhibitors.company, so rows with the same
     * letter sit together, as the adapter's sticky headers expect. Within a letter, rows go by
     * sortOrder, then by company ignoring case.
     */
    private QMDatabaseQuery order(QMDatabaseQuery query) {
        return query.setOrderByExact(new String[]{QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter(TABLE_NAME, "company")))})
                .setOrderBy("sortOrder", QMDatabaseQuery.noCase("company"));
    }
}
