package com.dralatix.conference.mynotes.event;

/**
 * Posted by a notes list when it is removed.
 */
public class QMNoteFragmentRemovedEvent {

    public final String id;

    public QMNoteFragmentRemovedEvent(String id) {
        this.id = id;
    }
}
