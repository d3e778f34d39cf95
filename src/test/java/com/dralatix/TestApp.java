package com.dralatix;

import android.os.Looper;

import com.dralatix.application.QMApplication;
import com.dralatix.application.QMMainMenuActivity;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.server.ConferenceServer;
import com.dralatix.utility.QMSPManagerImpl;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as it starts itself, against the conference server stand-in on a free port.
 */
public final class TestApp {

    private TestApp() {
    }

    public static QMQuickEvent event() {
        return QMMultiEventManagerImpl.getInstance().getCurrentQuickEvent();
    }

    /**
     * Starts the server and points the event at it.
     */
    public static ConferenceServer startServer() throws IOException {
        ConferenceServer server = ConferenceServer.start(0);
        new QMSPManagerImpl(QMApplication.context).putStringSharedPreferences(event().getQMContext(), "settingDev_serverUrl", server.getBaseUrl());
        return server;
    }

    /**
     * Opens the launcher and waits until the data update has run and the components are listed.
     */
    public static QMMainMenuActivity start() {
        final QMMainMenuActivity activity = Robolectric.setupActivity(QMMainMenuActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getListAdapter() != null;
            }
        });
        return activity;
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most.
     */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("Timed out waiting");
                }
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
