/*
 * Tests the offline request cache. Requests that cannot reach the server are stored, a CacheWorker
 * replays them, and a connectivity receiver starts a replay when the network returns. Tests reach
 * the queue through a fresh CacheWorker's manager and read the attempt counter straight from the
 * caches table. They also collect the retry statuses broadcast under CALLBACK_KEY. The worker
 * singleton, the receiver's first-connect flag and the queue all outlive a Robolectric app, so
 * they are reset before each test. Connectivity is faked by swapping the shadow's active network
 * and broadcasting CONNECTIVITY_ACTION.
 */
package com.dralatix.webservice;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dralatix.TestApp;
import com.dralatix.application.QMApplication;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.core.networking.QMNetworkHelper;
import com.dralatix.quickstart.configuration.CachedRequestBundle;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.server.ConferenceServer;
import com.dralatix.server.ScheduleHandlers;
import com.dralatix.server.SocialHandlers;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebserviceCacheTest {

    /**
     * Queued requests carry this as their callback key, and the replay broadcasts their statuses
     * with it as the action, which statuses() filters on.
     */
    private static final String CALLBACK_KEY = "com.dralatix.test.QUESTION_SENT";

    private ConferenceServer server;

    @Before
    public void startServer() throws Exception {
        server = TestApp.startServer();
        // the worker, the receiver's flag and the queue's database handle are static, and outlive
        // the app of an earlier test
        Field worker = CacheWorker.class.getDeclaredField("singleton");
        worker.setAccessible(true);
        // Nulls the static singleton so no worker built for an earlier test's app is reused.
        worker.set(null, null);
        // connectivityBackDuringARunStartsNoSecondRun waits for this flag to read true again after
        // its run.
        WebserviceCacheConnectivityReceiver.IS_FIRST_CONNTECT = true;
        ((WebServiceCacheManagerImpl) cache()).clearCache();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aQuestionAskedWhileTheServerIsOutOfReachIsQueued() throws Exception {
        TestApp.start();
        TestApp.logIn("ada.lovelace@example.com", "Analytical1!");
        // Stopping the server after login makes the send fail, and the component queues the
        // question instead.
        server.stop();
        // The failure carries the alert's key name, which L gives for a key that has no localized
        // row.
        assertEquals(L.ALERT_MESSAGE_CACHED.name(), ask("Will the slides be shared?").getMessage());

        List<CachedRequestBundle> queued = cache().getCachedRequests();
        assertEquals(1, queued.size());
        CachedRequestBundle request = queued.get(0);
        // A session question is an RPC call, not REST, so it is queued with its RPC URL, method
        // name and the parameter array shown here.
        assertFalse(request.getIsREST());
        assertEquals(TestApp.event().getRPCUrl("submitSessionQuestion"), request.getUrl());
        assertEquals("submitSessionQuestion", request.getMethod());
        assertEquals("[\"tech2016\",\"a1\",\"e1\",\"Will the slides be shared?\"]", new JSONArray(request.getCachedParams()).toString());
        assertEquals(CALLBACK_KEY, request.getCallbackKey());
        assertEquals("a1", request.getAttendeeId());
        // The queued Authorization header is built from tech2016 and the logged-in user's token,
        // so a later replay authenticates as the user who asked.
        assertEquals(new QMNetworkHelper().getAuthenticationHeader("tech2016", TestApp.event().getQMUserManager().getUserAuthenticationToken()),
                request.getHeaders().get("Authorization"));
    }

    @Test
    public void queuedRequestsAreSentWhenConnectivityReturns() throws Exception {
        TestApp.start();
        TestApp.logIn("ada.lovelace@example.com", "Analytical1!");
        int port = server.getPort();
        // The network is marked down before the server stops, so the setOnline(true) below is a
        // return of connectivity.
        setOnline(false);
        server.stop();
        ask("Is there a recording?");
        // A REST request is queued directly next to the RPC question, so a single replay has to
        // deliver both kinds.
        cache().cacheRESTRequest("POST", server.getBaseUrl() + "/rest/", "photo/report/p2", "{}", null, null, null, 0, "tech2016", "a1");

        // The server restarts on the same port because the queued URLs still hold the old base
        // URL.
        server = ConferenceServer.start(port);
        setOnline(true);
        // Waits until the replay has removed both requests from the queue.
        TestApp.waitFor(() -> cache().getCachedRequests().isEmpty());
        assertEquals("Is there a recording?", ScheduleHandlers.of(server).getQuestions().get(0).get("question").getAsString());
        assertEquals("p2", SocialHandlers.of(server).getReports().get(0).get("photoId").getAsString());
        // Exactly one status arrives under CALLBACK_KEY, the question's, and it reports success.
        assertEquals(Collections.singletonList(WebServiceCacheManagerImpl.WEBSERVICE_CACHE_SEND_STATUS.successful.name()), statuses());
    }

    @Test
    public void aQueuedRequestKeepsHeadersAndParametersWithCommasAndBackslashes() {
        TestApp.start();
        // The header and parameter values contain a comma and a backslash; the stored request must
        // give both maps back equal.
        Map<String, String> headers = Collections.singletonMap("Accept", "application/json, text/plain");
        Map<String, String> parameters = Collections.singletonMap("folder", "C:\\slides, 2016");
        cache().cacheRESTRequest("GET", server.getBaseUrl() + "/rest/", "photo", null, headers, parameters, null, 0, "tech2016", "a1");
        CachedRequestBundle request = cache().getCachedRequests().get(0);
        assertEquals(headers, request.getHeaders());
        assertEquals(parameters, request.getParameters());
    }

    /** The server refuses an empty question (400), so each replay of one fails. */
    @Test
    public void aFailedReplayIsKeptAndCountedUntilItsFourthSend() {
        CacheWorker worker = new CacheWorker(QMApplication.context);
        long id = worker.mCacheManager.cacheJSON(TestApp.event().getRPCUrl("submitSessionQuestion"), "submitSessionQuestion", 0,
                new Object[]{"tech2016", "a1", "e1", ""}, null, CALLBACK_KEY, 0, "tech2016", "a1");
        // Each pass resets the retry state, replays once against a server that answers 400, and
        // ends the run. The request keeps its id while its attempt column goes 1, 2, 3.
        for (int run = 1; run <= 3; run++) {
            worker.resetRetryState();
            worker.sendOutCache();
            worker.onCacheFinished();
            assertEquals(id, worker.mCacheManager.getCachedRequests().get(0).getId());
            assertEquals(run, attempts(worker, id));
        }
        // The fourth send reaches the limit, so the request is deleted rather than kept, and its
        // status turns from fail_but_will_retry_again to fail_no_more_chances.
        worker.resetRetryState();
        worker.sendOutCache();
        assertTrue(worker.mCacheManager.getCachedRequests().isEmpty());
        String retry = WebServiceCacheManagerImpl.WEBSERVICE_CACHE_SEND_STATUS.fail_but_will_retry_again.name();
        assertEquals(Arrays.asList(retry, retry, retry, WebServiceCacheManagerImpl.WEBSERVICE_CACHE_SEND_STATUS.fail_no_more_chances.name()), statuses());
    }

    @Test
    public void fourFailuresInARowEndTheRunAfterLongerAndLongerWaits() {
        CacheWorker worker = new CacheWorker(QMApplication.context);
        // Five requests the server refuses, differing only in the int argument i.
        for (int i = 5; i > 0; i--) {
            worker.mCacheManager.cacheJSON(TestApp.event().getRPCUrl("submitSessionQuestion"), "submitSessionQuestion", 0,
                    new Object[]{"tech2016", "a1", "e1", ""}, null, null, i, "tech2016", "a1");
        }
        long start = System.nanoTime();
        worker.sendOutCache();
        // The waits double from one second: 1000 + 2000 + 4000 + 8000 ms = 15000 ms. Times
        // 1,000,000 gives nanoseconds, so the run must take at least 15 seconds.
        assertTrue(System.nanoTime() - start >= (1000 + 2000 + 4000 + 8000) * 1000000L);
        List<CachedRequestBundle> kept = worker.mCacheManager.getCachedRequests();
        assertEquals(5, kept.size());
        for (int i = 0; i < 5; i++) {
            // The run ends after four failed sends, so the first four rows in getCachedRequests
            // order show one attempt and the fifth none.
            assertEquals(i < 4 ? 1 : 0, attempts(worker, kept.get(i).getId()));
        }
    }

    /** Connectivity that drops and returns while a run waits after a failed send starts no second run. */
    @Test
    public void connectivityBackDuringARunStartsNoSecondRun() {
        TestApp.start();
        // The question is empty, which the server refuses, so the run started by the first
        // setOnline(true) fails and waits.
        long id = cache().cacheJSON(TestApp.event().getRPCUrl("submitSessionQuestion"), "submitSessionQuestion", 0,
                new Object[]{"tech2016", "a1", "e1", ""}, null, CALLBACK_KEY, 0, "tech2016", "a1");
        setOnline(true);
        // The first broadcast status means the first send has already failed.
        TestApp.waitFor(() -> statuses().size() == 1);
        setOnline(false);
        // Idling the main looper delivers the broadcast just sent to the receiver before
        // connectivity changes again.
        shadowOf(Looper.getMainLooper()).idle();
        setOnline(true);
        shadowOf(Looper.getMainLooper()).idle();
        TestApp.waitFor(() -> WebserviceCacheConnectivityReceiver.IS_FIRST_CONNTECT);
        // A single recorded attempt shows the request was sent only once in all.
        assertEquals(1, attempts(new CacheWorker(QMApplication.context), id));
    }

    /**
     * Asks a question on session e1 as the session details do; returns the failure, if any.
     */
    private Exception ask(String question) {
        // The callback may arrive on another thread, so the results pass through AtomicReferences;
        // sent stays null until done runs, which is what the wait checks.
        final AtomicReference<Exception> failure = new AtomicReference<>();
        final AtomicReference<Boolean> sent = new AtomicReference<>();
        // The Q&A component is looked up by its name in the current event's component map.
        QMSessionQAComponent sessionQA = (QMSessionQAComponent) TestApp.event().getQMComponentsByName().get(QMSessionQAComponent.getComponentName());
        sessionQA.sendSessionQA(new QMCallback<Boolean>() {
            @Override
            public void done(Boolean ok, Exception e) {
                failure.set(e);
                sent.set(ok);
            }
        }, "e1", question, CALLBACK_KEY);
        TestApp.waitFor(() -> sent.get() != null);
        // Null when the question went out; when it was queued, the exception whose message the
        // first test compares with the cached-alert key.
        return failure.get();
    }

    private static void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) QMApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online installs a connected Wi-Fi NetworkInfo; offline sets the active network to null,
        // which means no connection.
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // Changing the shadow notifies no one by itself, so the connectivity broadcast is sent to
        // reach the cache's receiver.
        QMApplication.context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static WebserviceCacheManagerInterface cache() {
        // Builds a new CacheWorker only to reach its manager; the test reads the same queue
        // through each of them.
        return new CacheWorker(QMApplication.context).mCacheManager;
    }

    private static int attempts(CacheWorker worker, long id) {
        // Reads the attempt column straight from SQL; longForQuery throws if no row has that id.
        return (int) DatabaseUtils.longForQuery(((WebServiceCacheManagerImpl) worker.mCacheManager).getCacheDatabase(),
                "SELECT attempt FROM caches WHERE _id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * The retry statuses broadcast to CALLBACK_KEY so far.
     */
    private static List<String> statuses() {
        List<String> statuses = new ArrayList<>();
        // Robolectric records every broadcast the app sent, connectivity ones included, so only
        // those whose action is CALLBACK_KEY are kept, in sending order.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (CALLBACK_KEY.equals(intent.getAction())) {
                statuses.add(intent.getStringExtra(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_RETRY_STATUS));
            }
        }
        return statuses;
    }
}
