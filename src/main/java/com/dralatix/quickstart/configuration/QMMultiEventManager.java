package com.dralatix.quickstart.configuration;

/**
 * Knows the app's events: the container event and the one in use.
 */
public interface QMMultiEventManager {

    QMQuickEvent getQuickEvent(String appId);

    String getCurrentQuickEventId();

    QMQuickEvent getCurrentQuickEvent();

    QMQuickEvent getContainerQuickEvent();

    String getContainerAppId();

    boolean isInSnapEvent();
}
