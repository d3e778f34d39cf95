/*
 * Refreshes social status in the background by running a task per component name on a
 * single-thread scheduled executor, first at once and then every CACHE_VALIDATE_TIME milliseconds,
 * each run calling the component's getSocialStatusForObjects with no ids and no callback. The
 * scheduler registers itself on QMEventBus on its first start and unregisters when stopped.
 * stopScheduler shuts the executor down and discards it, so a later startScheduler builds a new
 * one.
 */
package com.dralatix.conference.gallerylikes.service;

import android.util.Log;

import com.dralatix.conference.gallerylikes.QMGalleryLikesComponent;
import com.dralatix.core.tools.bus.QMEventBus;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class QMSocialNetworkScheduler {

    private final static String TAG = "SocialNetworkScheduler";
    private ScheduledExecutorService scheduledExecutorService;
    private QMGalleryLikesComponent qmSocialComponent;
    private boolean hasStarted = false;

    public QMSocialNetworkScheduler(QMGalleryLikesComponent socialComp) {
        qmSocialComponent = socialComp;
    }

    public void startScheduler(String targetComponentName) {

        if (!hasStarted) {
            QMEventBus.getInstance().register(this);
        }

        final UpdateSocialStatusRunnable updateSocialStatusThread =
                new UpdateSocialStatusRunnable(targetComponentName);

        // Each call adds another periodic task; starting twice for the same name runs that refresh
        // twice per period.
        getScheduledExecutorService().
                scheduleAtFixedRate(updateSocialStatusThread, 0,
                        QMSocialNetworkHelper.CACHE_VALIDATE_TIME,
                        TimeUnit.MILLISECONDS);

        hasStarted = true;
    }

    // Shuts down the executor, waiting briefly before killing unfinished tasks
    public void stopScheduler() {
        ScheduledExecutorService executor = getScheduledExecutorService();
        executor.shutdown();

        try {

            // Waits up to 5000 ms for running tasks; shutdownNow below runs in every case.
            executor.awaitTermination(5000L, TimeUnit.MILLISECONDS);

        } catch (InterruptedException e) {

            Log.e(TAG, "Termination interrupted " + e.toString());

        } finally {

            if (!executor.isTerminated()) {

                Log.w(TAG, "Killing non-finished tasks");
            }

            executor.shutdownNow();

        }

        // Dropping the reference lets getScheduledExecutorService create a fresh executor on the
        // next start.
        scheduledExecutorService = null;

        if (hasStarted) {
            QMEventBus.getInstance().unregister(this);
            hasStarted = false;
        }
    }

    private ScheduledExecutorService getScheduledExecutorService() {

        // Created lazily, so calling stopScheduler before any start creates an executor only to
        // shut it down.
        if (scheduledExecutorService == null) {
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        }

        return scheduledExecutorService;
    }

    // Refreshes the social status of the target component
    private class UpdateSocialStatusRunnable implements Runnable {

        String targetComponentName = "";

        public UpdateSocialStatusRunnable(String componentName) {
            targetComponentName = componentName;
        }

        @Override
        public void run() {
            qmSocialComponent.getSocialStatusForObjects(targetComponentName, null, null);
        }
    }
}
