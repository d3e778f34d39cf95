package com.dralatix.core.pattern.observer;

/**
 * Receives the messages that an ObservableSubject sends about an object.
 */
public interface QMObservableContainer {

    /**
     * Acts on the message for the object with this id; true when it was handled.
     */
    boolean handleObserverMessage(int message, String id);
}
