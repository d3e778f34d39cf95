package com.dralatix.quickstart.configuration;

/**
 * Completion of asynchronous work: the result, or the exception that stopped it.
 */
public interface QMCallback<T> {

    void done(T result, Exception e);
}
