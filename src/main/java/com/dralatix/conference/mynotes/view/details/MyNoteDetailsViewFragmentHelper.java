/*
 * Builds the single widget section of the note details screen: the noted object's title, an
 * editable note text, a Save button and, only for a stored note, a Delete button. The note comes
 * from getQMObject, or is treated as new when the "myNoteIsNewNote" argument is set, and then the
 * object's id, type and title come from the arguments instead. Save and Delete hand the work to
 * QMMyNotesComponent with a callback from closeWhenDone. On success that callback finishes the
 * activity; on failure it shows a connection error toast, both on the UI thread.
 */
package com.dralatix.conference.mynotes.view.details;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.view.View;

import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTitleBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;

/**
 * The note details screen: the noted object's title, the note's text to edit, and Save and (for a
 * saved note) Delete. Either closes the screen once the server has it. The screen shows the note
 * with the "ID" argument, or with "myNoteIsNewNote" a new note on the object named by
 * "myNotesObjectId", "myNotesObjectType" and "myNotesObjectTitle".
 */
public class MyNoteDetailsViewFragmentHelper extends QMDetailViewFragmentHelper {

    private final QMMyNotesComponent mComponent;
    private final Localer mLocaler;

    public MyNoteDetailsViewFragmentHelper(QMMyNotesComponent component) {
        mComponent = component;
        mLocaler = component.getLocaler();
    }

    @Override
    public QMObject getQMObject(long id) {
        // Loads the note by its SQLite row id through the component's DAO.
        return mComponent.getMyNoteDAO().init(id);
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fragmentManager) {
        // With no arguments an empty Bundle is read, so the flag is false and the object keys are
        // null.
        Bundle arguments = mFragment.getArguments() != null ? mFragment.getArguments() : new Bundle();
        // With the flag set the loaded object is ignored. Example: flag true and myNotesObjectId
        // "s1" give a null note, objectId "s1", empty text and no Delete button.
        final QMMyNote note = arguments.getBoolean("myNoteIsNewNote") ? null : (QMMyNote) qmObject;
        final String objectId = note != null ? note.getNotedObjectId() : arguments.getString("myNotesObjectId");
        final String title = note != null ? note.getTitle() : arguments.getString("myNotesObjectTitle");
        final QMMyNotesComponent.NoteType type = QMMyNotesComponent.NoteType.getValueOf(
                note != null ? note.getObjectType() : arguments.getString("myNotesObjectType"));

        QMWidgetSection section = new QMWidgetSection(context);
        section.addWidget(new QMTitleBlockWidget(context, mComponent.getQMQuickEvent().getQMContext(), styleSheet, title, title));

        final QMEditTextWidget textWidget = new QMEditTextWidget(context, mComponent.getQMQuickEvent().getQMContext(), styleSheet, 0,
                mLocaler.getString(L.LABEL_NOTES));
        // The field starts with the stored text, or empty for a new note, and shows the
        // enter-your-note hint.
        QMEditTextDataMapper textMapper = new QMEditTextDataMapper("myNoteText", note != null ? note.getText() : "",
                mLocaler.getString(L.LABEL_ENTER_YOUR_NOTE), true);
        // Lets the note span several lines and capitalises the start of each sentence.
        textMapper.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        textWidget.setDataMapper(textMapper);
        section.addWidget(textWidget);

        QMButtonWidget saveWidget = new QMButtonWidget(context, mComponent.getQMQuickEvent().getQMContext(), styleSheet,
                mLocaler.getString(L.BUTTON_SAVE_NOTE));
        saveWidget.setDataMapper(new QMButtonWidgetDataMapper(mLocaler.getString(L.BUTTON_SAVE_NOTE)));
        saveWidget.setItemClick(new QMWidgetAction<Context>(context, context) {
            @Override
            public void click(View v, Context data) {
                // The text is read when Save is tapped, so the current edits are sent. The note id
                // is null for a new note, and objectId, type and title come from the values fixed
                // when the section was built.
                mComponent.saveNote(closeWhenDone(data), note != null ? note.getMyNoteId() : null,
                        objectId, type, title, textWidget.getText());
            }
        });
        section.addWidget(saveWidget);

        // A new note has nothing stored to delete, so no Delete button is offered.
        if (note != null) {
            QMButtonWidget deleteWidget = new QMButtonWidget(context, mComponent.getQMQuickEvent().getQMContext(), styleSheet,
                    mLocaler.getString(L.BUTTON_DELETE));
            deleteWidget.setDataMapper(new QMButtonWidgetDataMapper(mLocaler.getString(L.BUTTON_DELETE)));
            deleteWidget.setItemClick(new QMWidgetAction<Context>(context, context) {
                @Override
                public void click(View v, Context data) {
                    mComponent.deleteNote(closeWhenDone(data), note);
                }
            });
            section.addWidget(deleteWidget);
        }

        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<>();
        sections.add(section);
        return sections;
    }

    /**
     * Closes the screen when the server has the change; shows the connection error otherwise.
     */
    private <T> QMCallback<T> closeWhenDone(final Context context) {
        // Generic so one helper serves both saveNote's and deleteNote's callbacks, whatever their
        // result type.
        return new QMCallback<T>() {
            @Override
            public void done(T result, final Exception e) {
                // Read when the server answers; if the fragment is no longer attached there is no
                // activity, and nothing is shown.
                final FragmentActivity activity = mFragment.getActivity();
                if (activity == null) {
                    return;
                }
                // The callback may arrive on a network thread, but finishing the activity and
                // showing a toast must run on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the exception decides; a failed delete arrives as (false, e), and
                        // its non-null e brings the toast.
                        if (e == null) {
                            activity.finish();
                        } else {
                            ActivityUtility.showShortToastMessage(context, mLocaler.getString(L.ALERT_CONNECTION_ERROR_MESSAGE));
                        }
                    }
                });
            }
        };
    }
}
