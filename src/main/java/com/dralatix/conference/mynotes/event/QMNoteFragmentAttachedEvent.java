package com.dralatix.conference.mynotes.event;

import android.os.Bundle;

/**
 * Posted by a notes list when it is attached: its id and the arguments that say which notes it
 * shows.
 */
public class QMNoteFragmentAttachedEvent {

    public final String id;
    public final Bundle bundle;

    public QMNoteFragmentAttachedEvent(String id, Bundle bundle) {
        this.id = id;
        this.bundle = bundle;
    }
}
