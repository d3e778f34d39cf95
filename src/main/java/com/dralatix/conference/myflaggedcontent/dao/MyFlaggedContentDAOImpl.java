package com.dralatix.conference.myflaggedcontent.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * MyFlaggedContent DAO over the MyFlaggedContents table in ConferenceDB; an object is stored by
 * its server id (the value of its primary key column).
 */
public class MyFlaggedContentDAOImpl implements MyFlaggedContentDAO {

    private static final String TABLE_NAME = "MyFlaggedContents";

    private final QMContext mQMContext;
    private final QMDatabaseManager mDatabaseManager;

    public MyFlaggedContentDAOImpl(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager qmDatabaseManager) {
        mQMContext = qmContext;
        mDatabaseManager = qmDatabaseManager;
    }

    @Override
    public boolean insertIfNotExist(String attendeeId, String objectType, QMObject object) {
        ContentValues values = new ContentValues();
        values.put("attendeeId", attendeeId);
        values.put("objectId", object.getString(object.getPrimaryKey()));
        values.put("objectType", objectType);
        // The table is unique on (objectId, objectType), so a second report of the object adds
        // nothing and returns -1.
        long rowId = mDatabaseManager.getDatabase(mQMContext, "ConferenceDB")
                .insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        if (rowId != -1) {
            mDatabaseManager.notifyTableChanged(mQMContext, TABLE_NAME);
        }
        return rowId != -1;
    }
}
