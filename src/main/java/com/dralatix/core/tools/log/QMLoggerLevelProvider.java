package com.dralatix.core.tools.log;

/**
 * Gives the log level of a network client: 0 for none, 1 for basic logging.
 */
public interface QMLoggerLevelProvider {

    int getLogLevel();
}
