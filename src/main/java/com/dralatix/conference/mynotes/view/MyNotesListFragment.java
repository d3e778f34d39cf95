/*
 * Lists the attendee's notes through MyNotesStandardListProvider, under a random id of its own for
 * each instance. onCreate posts an attached event with the fragment's arguments and onDestroy
 * posts a removed event. In between, the loader query and menu handling both pass that same id, so
 * the provider can match each call to the arguments posted for this list. When online, initUI asks
 * the component for a refresh. The loader reloads only when this app's MyNotes table changes.
 */
package com.dralatix.conference.mynotes.view;

import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.mynotes.MyNotesStandardListProvider;
import com.dralatix.conference.mynotes.event.QMNoteFragmentAttachedEvent;
import com.dralatix.conference.mynotes.event.QMNoteFragmentRemovedEvent;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.loader.ActiveRecordObjectLoader;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.utility.ActivityUtility;

import java.util.UUID;

/**
 * The notes list shown through MyNotesStandardListProvider. It tells the provider, under an id of
 * its own, which notes it shows (its arguments), asks the server for the notes when it opens, and
 * reloads when the MyNotes table changes.
 */
public class MyNotesListFragment extends QMStandardListFragment<QMCursorBaseAdapter2, Cursor> {

    /**
     * Made fresh for each instance and not saved, so a recreated fragment posts a new attached
     * event under a new id.
     */
    private final String mFragmentId = UUID.randomUUID().toString();

    public static MyNotesListFragment newInstance(Bundle bundle) {
        MyNotesListFragment frag = new MyNotesListFragment();
        if (bundle != null) {
            frag.setArguments(bundle);
        }
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty Bundle stands in for missing arguments so the event never carries null.
        QMEventBus.getInstance().post(new QMNoteFragmentAttachedEvent(mFragmentId, getArguments() != null ? getArguments() : new Bundle()));
    }

    @Override
    public void onDestroy() {
        // Posted before super.onDestroy, while the id is still the one the provider knows.
        QMEventBus.getInstance().post(new QMNoteFragmentRemovedEvent(mFragmentId));
        super.onDestroy();
    }

    @Override
    protected void initUI() {
        super.initUI();
        if (ActivityUtility.isOnline(mContext)) {
            // Offline the list shows only the notes already stored; online the refresh's writes to
            // MyNotes fire the table observer and reload it.
            qmComponent.refresh(null);
        }
    }

    @Override
    public Cursor getLoaderContents() {
        // Kept in mData so onOptionsItemSelected hands the provider the same cursor the list is
        // showing.
        mData = ((MyNotesStandardListProvider) mQMStandardListProvider).getListData(mContext, mFragmentId);
        return mData;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return ((MyNotesStandardListProvider) mQMStandardListProvider).getOnOptionsItemSelected(mContext, item, mData, mFragmentId);
    }

    @Override
    protected ActiveRecordObjectLoader.LoaderContentObserver getLoaderContentObserver() {
        return new ActiveRecordObjectLoader.LoaderContentObserver() {
            @Override
            public boolean hasContentBeenUpdated(OnDBTableDataChangedEvent ev) {
                // Both checks must hold: a MyNotes change in another app's database, or a change
                // to any other table here, does not reload.
                return qmQuickEvent.getAppId().equals(ev.dbContext.getAppId()) && ev.tableName.equals(QMMyNote.TABLE_NAME);
            }
        };
    }
}
