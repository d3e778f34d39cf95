package com.dralatix.conference.mynotes;

import android.os.Bundle;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.core.database.QMObject;
import com.dralatix.quickstart.configuration.QMComponent;

import java.util.Map;

/**
 * Which notes a notes list shows, read from its arguments: those on one session or exhibitor
 * ("myNotesObjectType" and "myNotesObjectId"), or all the attendee's notes.
 */
public class MyNotesTypeInjector {

    private String mType;
    private QMObject mQMObject;

    /**
     * The noted object is made by the DAO of the component that owns its type.
     */
    public void init(Bundle bundle, Map<String, QMComponent> componentsByName) {
        if (bundle == null) {
            return;
        }
        mType = bundle.getString("myNotesObjectType");
        String objectId = bundle.getString("myNotesObjectId");
        if (mType == null || objectId == null) {
            return;
        }
        switch (QMMyNotesComponent.NoteType.getValueOf(mType)) {
            case EXHIBITOR_TYPE:
                QMExhibitorsComponent exhibitors = (QMExhibitorsComponent) componentsByName.get(QMExhibitorsComponent.getComponentName());
                if (exhibitors != null) {
                    mQMObject = exhibitors.getExhibitorDAO().init(objectId);
                }
                break;
            default:
                QMEventsComponent events = (QMEventsComponent) componentsByName.get(QMEventsComponent.getComponentName());
                if (events != null) {
                    mQMObject = events.getEventDAO().init(objectId);
                }
                break;
        }
    }

    /**
     * True when no noted object was given.
     */
    public boolean showAll() {
        return mQMObject == null;
    }

    public QMObject getQMObject() {
        return mQMObject;
    }

    public String getType() {
        return mType;
    }
}
