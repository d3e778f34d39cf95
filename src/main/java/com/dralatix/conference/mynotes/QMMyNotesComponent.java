package com.dralatix.conference.mynotes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.conference.mynotes.dao.MyNoteDAOImpl;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.conference.mynotes.service.MyNotesNetworkHelper;
import com.dralatix.conference.mynotes.view.MyNotesListFragment;
import com.dralatix.conference.mynotes.view.details.MyNoteDetailsViewFragmentHelper;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.WidgetDetailsFragment;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

/**
 * Component named "My Notes": the attendee's notes on sessions and exhibitors, kept on the server.
 * Its list is shown through MyNotesStandardListProvider; a note opens in the note details screen.
 */
public class QMMyNotesComponent extends QMComponentBase {

    /**
     * What a note is written on; the value is kept in the note's objectType.
     */
    public enum NoteType {
        EVENT_TYPE("Events"),
        EXHIBITOR_TYPE("Exhibitors");

        private final String value;

        NoteType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * The type with that value; sessions for an unknown or missing value.
         */
        public static NoteType getValueOf(String value) {
            for (NoteType type : values()) {
                if (type.value.equals(value)) {
                    return type;
                }
            }
            return EVENT_TYPE;
        }
    }

    private MyNoteDAO mMyNoteDAO;
    private MyNotesNetworkHelper mNetworkHelper;
    private MyNotesStandardListProvider mListProvider;

    public QMMyNotesComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "My Notes";
    }

    @Override
    public void setup(Context context) {
        mMyNoteDAO = new MyNoteDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mNetworkHelper = new MyNotesNetworkHelper(getQMQuickEvent(), mMyNoteDAO);
        getInjector().inject(mNetworkHelper);
        mListProvider = new MyNotesStandardListProvider(this, getLocaler());
    }

    @Override
    public void refresh() {
        refresh(null);
    }

    @Override
    public void refresh(QMCallback callback) {
        mNetworkHelper.getMyNotes(callback);
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle extras) {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putString("component_id", getComponentId());
        extras.putString("snapEventAppId", getQMQuickEvent().getAppId());
        return MyNotesListFragment.newInstance(extras);
    }

    /**
     * The note details screen; the caller adds the note's "ID", or "myNoteIsNewNote" with the noted
     * object's "myNotesObjectId", "myNotesObjectType" and "myNotesObjectTitle".
     */
    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        Intent intent = new Intent(context, WidgetDetailsFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_EDIT_MY_NOTE_TITLE));
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        QMFragment fragment = new WidgetDetailsFragment();
        if (context != null) {
            fragment.setArguments(((Activity) context).getIntent().getExtras());
        }
        return fragment;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        return new MyNoteDetailsViewFragmentHelper(this);
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        return mListProvider;
    }

    public MyNoteDAO getMyNoteDAO() {
        return mMyNoteDAO;
    }

    /**
     * Saves a new note (myNoteId null) or a changed one; the callback gets the note's id.
     */
    public void saveNote(QMCallback<String> callback, String myNoteId, String objectId, NoteType type, String title, String text) {
        mNetworkHelper.saveMyNote(myNoteId, objectId, type.getValue(), title, text, callback);
    }

    public void deleteNote(QMCallback<Boolean> callback, QMMyNote note) {
        mNetworkHelper.deleteMyNote(note, callback);
    }

    /**
     * The notes of the cursor as the text of an email: each note's title, then its text, then a
     * blank line. The cursor is closed.
     */
    public String exportNotes(Cursor cursor) {
        StringBuilder body = new StringBuilder();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            QMMyNote note = mMyNoteDAO.init(cursor);
            body.append(note.getTitle()).append('\n').append(note.getText()).append("\n\n");
        }
        cursor.close();
        return body.toString();
    }
}
