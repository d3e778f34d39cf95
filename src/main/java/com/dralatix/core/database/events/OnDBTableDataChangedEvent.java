package com.dralatix.core.database.events;

import com.dralatix.core.QMContext;

/**
 * Posted after rows of a table change, naming the event's context and the table.
 */
public class OnDBTableDataChangedEvent {

    public final QMContext dbContext;
    public final String tableName;

    public OnDBTableDataChangedEvent(QMContext dbContext, String tableName) {
        this.dbContext = dbContext;
        this.tableName = tableName;
    }
}
