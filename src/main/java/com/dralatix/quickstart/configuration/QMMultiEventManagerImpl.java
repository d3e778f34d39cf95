/*
 * Holds at most one event in a process-wide singleton. loadEvent parses the bundled asset JSON
 * into a QMQuickEvent, stores it, and then has it make its components. Every lookup answers with
 * that one event, and before loadEvent runs, the event lookups return null.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The app holds one event, read from assets/event.json; it is both the container and the current
 * event.
 */
public class QMMultiEventManagerImpl implements QMMultiEventManager {

    private static final QMMultiEventManagerImpl INSTANCE = new QMMultiEventManagerImpl();

    private QMQuickEvent quickEvent;

    public static QMMultiEventManagerImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the event configuration and makes the event with its components.
     */
    public void loadEvent(Context context) {
        try (InputStream in = context.getAssets().open("event.json");
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            quickEvent = new QMQuickEvent(context, new JSONObject(scanner.next()));
        } catch (IOException | JSONException e) {
            // A missing or malformed asset becomes an unchecked exception, so startup stops here
            // without callers needing a try block.
            throw new IllegalStateException("The event configuration cannot be read", e);
        }
        // Components are made only after the field is set, since they look the event up through
        // this manager.
        quickEvent.createComponents(context);
    }

    @Override
    public QMQuickEvent getQuickEvent(String appId) {
        // Any appId other than the loaded event's gives null, as does every appId before loading.
        return quickEvent != null && quickEvent.getAppId().equals(appId) ? quickEvent : null;
    }

    @Override
    public String getCurrentQuickEventId() {
        return quickEvent != null ? quickEvent.getAppId() : null;
    }

    @Override
    public QMQuickEvent getCurrentQuickEvent() {
        return quickEvent;
    }

    @Override
    public QMQuickEvent getContainerQuickEvent() {
        return quickEvent;
    }

    @Override
    public String getContainerAppId() {
        return getCurrentQuickEventId();
    }

    @Override
    public boolean isInSnapEvent() {
        return false;
    }
}
