/*
 * Lets an attendee edit the notes on one session check-in. onCreate inflates the layout and then
 * runs setupActivity, bindContents and styleViews in that order. The views are found first. The
 * check-in is then loaded by the id in the "activeRecordObjectID" extra and its notes are shown.
 * Colours are applied last. Save passes the edited text to the DAO's saveNotes, shows a toast and
 * finishes.
 */
package com.dralatix.conference.sessioncheckin.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.sessioncheckin.model.QMMySessionCheckIn;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.tech2016.R;
import com.dralatix.utility.ActivityUtility;

/**
 * The attendee's notes on one session check-in, named by the "activeRecordObjectID" extra. Save
 * stores the text with the check-in and closes the screen.
 */
public class SessionCheckInNotesActivity extends QMToolbarFragmentActivity {

    /**
     * Set in bindContents, and it is the object the save button hands to saveNotes.
     */
    private QMMySessionCheckIn mCheckIn;
    private TextView mInstructionView;
    private EditText mNotesView;
    private Button mSaveButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before setupActivity, because the findViewById calls there need
        // the inflated layout.
        setContentView(R.layout.session_check_in_notes);
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        mInstructionView = (TextView) findViewById(R.id.checkInNotesInstruction);
        mNotesView = (EditText) findViewById(R.id.checkInNotesText);
        mSaveButton = (Button) findViewById(R.id.checkInNotesSave);
    }

    @Override
    protected void bindContents() {
        final QMSessionCheckInComponent component = (QMSessionCheckInComponent) qmComponent;
        // The extra's string goes to init(String), so it must hold the check-in's id.
        mCheckIn = component.getMySessionCheckInDAO().init(getIntent().getStringExtra("activeRecordObjectID"));
        mInstructionView.setText(localer.getString(L.LABEL_CHECK_IN_NOTE_INSTRUCTION));
        mNotesView.setHint(localer.getString(L.LABEL_ENTER_YOUR_NOTE));
        // The editor starts with the stored notes, so saving unchanged text writes the same value
        // back.
        mNotesView.setText(mCheckIn.getNotes());
        mSaveButton.setText(localer.getString(L.BUTTON_SAVE_NOTE));
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whatever the field holds is saved, including an empty string, and it replaces
                // the stored notes.
                component.getMySessionCheckInDAO().saveNotes(mCheckIn, mNotesView.getText().toString());
                ActivityUtility.showLongToastMessage(SessionCheckInNotesActivity.this, localer.getString(L.ALERT_CHECK_IN_NOTE_SAVED));
                // The screen closes right after the toast is shown.
                finish();
            }
        });
    }

    @Override
    protected void styleViews() {
        mInstructionView.setTextColor(styleSheet.getSubtitleColor());
        mNotesView.setTextColor(styleSheet.getBodyTextColor());
    }
}
