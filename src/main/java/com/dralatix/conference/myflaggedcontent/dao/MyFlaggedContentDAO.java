package com.dralatix.conference.myflaggedcontent.dao;

import com.dralatix.core.database.QMObject;

/**
 * The content the user reported (MyFlaggedContents), kept so that it is no longer shown.
 */
public interface MyFlaggedContentDAO {

    /**
     * Stores the object under the given type and the attendee who posted it. True when a row was
     * added, false when the object was already stored.
     */
    boolean insertIfNotExist(String attendeeId, String objectType, QMObject object);
}
