/*
 * Supplies the list search with exhibitor results: each constraint goes unchanged to the
 * exhibitors DAO's universal filter, and the cursor goes back to the base list.
 */
package com.dralatix.conference.exhibitors.view.search;

import android.database.Cursor;

import com.dralatix.conference.events.view.search.ListSearchActivity;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;

/**
 * Searches the exhibitors by company, booth number and description.
 */
public class ExhibitorSearchActivity extends ListSearchActivity {

    @Override
    protected Cursor search(String constraint) {
        // qmComponent is inherited and must be the exhibitors component for this cast to hold.
        return ((QMExhibitorsComponent) qmComponent).getExhibitorDAO().getUniversalExhibitorsListFilter(constraint);
    }
}
