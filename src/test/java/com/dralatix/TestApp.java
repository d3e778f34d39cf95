package com.dralatix;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.dralatix.application.QMApplication;
import com.dralatix.application.QMMainMenuActivity;
import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.gallerylikes.service.QMSocialNetworkHelper;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.server.ConferenceServer;
import com.dralatix.utility.QMSPManagerImpl;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;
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
        // The like caches are static and outlive a test's app; a new process starts without them.
        for (String component : QMSocialNetworkHelper.REQUEST_TIME_STAMP.keySet()) {
            QMSocialNetworkHelper.REQUEST_TIME_STAMP.put(component, "0");
            QMSocialNetworkHelper.socialStatusCache.get(component).clear();
        }
        // So are FileProvider's folders, which each test's app has anew.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        return server;
    }

    /**
     * Opens the launcher as a returning user, who has seen the disclaimer, and waits until the data
     * update has run and the components are listed.
     */
    public static QMMainMenuActivity start() {
        ((QMDisclaimerComponent) event().getQMComponentsByName().get(QMDisclaimerComponent.getComponentName())).setUserHasSeenDisclaimer(true);
        return launch();
    }

    /**
     * Opens the launcher and waits until the data update has run and the components are listed.
     */
    public static QMMainMenuActivity launch() {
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
     * Logs a seed user in through the app's own logon component and waits for its answer.
     */
    public static void logIn(String email, String password) {
        final Boolean[] result = new Boolean[1];
        QMLogonComponent logon = (QMLogonComponent) event().getQMComponentsByName().get(QMLogonComponent.getComponentName());
        logon.logOn(new QMCallback<Boolean>() {
            @Override
            public void done(Boolean success, Exception e) {
                result[0] = success;
            }
        }, email, password, true, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
        if (!result[0]) {
            throw new AssertionError("Log-in failed for " + email);
        }
    }

    /**
     * Runs the main looper, moving its clock along with the time waited, until the condition holds,
     * for ten seconds at most. Work that other loopers hold for a delay (Picasso hands loaded
     * images over so) needs the clock to move.
     */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("Timed out waiting");
                }
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
