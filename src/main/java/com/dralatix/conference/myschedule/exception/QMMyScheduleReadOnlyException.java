package com.dralatix.conference.myschedule.exception;

/**
 * Given to a callback when a My Schedule entry may not be removed.
 */
public class QMMyScheduleReadOnlyException extends Exception {

    public QMMyScheduleReadOnlyException() {
        super("My Schedule entry is read only");
    }
}
