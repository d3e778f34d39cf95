/*
 * List screen for quick meetings, built on the standard list fragment. During UI setup it asks the
 * component to refresh when the device is online. It also supplies a content observer that reloads
 * the list only for change events on this app's Meetings or AttendeeMeetingsLinks tables, so a
 * refresh that rewrites those tables updates the list.
 */
package com.dralatix.conference.quickmeetings.view;

import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.loader.ActiveRecordObjectLoader;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.utility.ActivityUtility;

/**
 * The attendee's quick meetings. Opening the list asks the server for them; the list reloads when
 * the meetings or their invitees change.
 */
public class MeetingsListFragment extends QMStandardListFragment<QMCursorBaseAdapter2, Cursor> {

    public static MeetingsListFragment newInstance(Bundle bundle) {
        MeetingsListFragment frag = new MeetingsListFragment();
        // A null bundle leaves the fragment without arguments.
        if (bundle != null) {
            frag.setArguments(bundle);
        }
        return frag;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // When offline, no refresh is requested and the list shows whatever is already stored.
        if (ActivityUtility.isOnline(mContext)) {
            qmComponent.refresh(null);
        }
    }

    @Override
    protected ActiveRecordObjectLoader.LoaderContentObserver getLoaderContentObserver() {
        return new ActiveRecordObjectLoader.LoaderContentObserver() {
            @Override
            public boolean hasContentBeenUpdated(OnDBTableDataChangedEvent ev) {
                // Both conditions must hold: a change to the same table under another app id, or a
                // change to any other table, is ignored.
                return qmQuickEvent.getAppId().equals(ev.dbContext.getAppId())
                        && (ev.tableName.equals(QMMeeting.TABLE_NAME) || ev.tableName.equals(QMAttendeeMeetingsLink.TABLE_NAME));
            }
        };
    }
}
