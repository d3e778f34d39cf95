package com.dralatix.core.pattern.observer;

/**
 * Sends messages to the observers registered with it.
 */
public interface ObservableSubject {

    void registerObserver(QMObservableContainer observer);

    void removeObserver(QMObservableContainer observer);

    /**
     * Sends the message to every observer; true when one of them handled it.
     */
    boolean notifyObservers(int message, String id);
}
