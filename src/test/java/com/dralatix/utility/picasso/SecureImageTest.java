/*
 * A local server answers every request under /images/exhibitors/ with a blank 8x8 PNG and records
 * that request's headers in a shared reference. One test loads an exhibitor's logo URL from the
 * event database through the event's Picasso instance. It expects Basic authorization for user
 * tech2016 and an app User-Agent. The other test injects a downloader whose only trusted domain is
 * another host, and expects no Authorization header. The server is started before each test and
 * stopped after it.
 */
package com.dralatix.utility.picasso;

import android.database.DatabaseUtils;
import android.net.Uri;
import android.util.Base64;
import android.widget.ImageView;

import com.dralatix.TestApp;
import com.dralatix.application.QMMainMenuActivity;
import com.dralatix.core.dagger.modules.TrustedDomainBaseModule;
import com.dralatix.server.ConferenceServer;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Callback;
import com.sun.net.httpserver.Headers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import dagger.ObjectGraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SecureImageTest {

    private ConferenceServer server;

    /** The headers of the last request for an exhibitor's image. */
    private final AtomicReference<Headers> seen = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        server = TestApp.startServer();
        // The handler runs on the server's thread, so the headers pass back through an
        // AtomicReference, which holds only the latest request's.
        server.registerContext("/images/exhibitors/", exchange -> {
            seen.set(exchange.getRequestHeaders());
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // A new TYPE_INT_RGB image has all pixels zero, so this is a small black image that
            // decodes as a valid PNG.
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            // Giving the exact byte count sends a fixed Content-Length instead of a chunked body.
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void anExhibitorsLogoComesFromTheEventsServerWithItsAuthorization() {
        QMMainMenuActivity activity = TestApp.start();
        // Stays null until Picasso calls back, then holds true or false, so waiting for non-null
        // covers both outcomes.
        final AtomicReference<Boolean> loaded = new AtomicReference<>();
        ImageView image = new ImageView(activity);
        // The logo URL comes from the seeded exhibitor row x1; the assertions read the headers
        // this server's handler recorded, so the test expects that URL to reach it.
        String logo = DatabaseUtils.stringForQuery(TestApp.event().getDatabaseManager().getDatabase(TestApp.event().getQMContext(), "ConferenceDB"),
                "SELECT logo FROM Exhibitors WHERE exhibitorId = ?", new String[]{"x1"});
        TestApp.event().getQPicContext().with(activity).load(logo).into(image, new Callback() {
            @Override
            public void onSuccess() {
                loaded.set(true);
            }

            @Override
            public void onError() {
                loaded.set(false);
            }
        });
        // Picasso loads in the background and calls back later, so the test waits until one of the
        // callbacks has run.
        TestApp.waitFor(() -> loaded.get() != null);
        assertTrue(loaded.get());
        assertTrue(image.getDrawable() != null);
        String authorization = seen.get().getFirst("Authorization");
        assertTrue(authorization.startsWith("Basic "));
        // substring(6) drops "Basic "; the decoded credentials have the form user:password, and
        // only the user part tech2016 is checked.
        assertTrue(new String(Base64.decode(authorization.substring(6), Base64.DEFAULT)).startsWith("tech2016:"));
        assertTrue(seen.get().getFirst("User-Agent").startsWith("com.dralatix.tech2016/"));
    }

    @Test
    public void anUntrustedDomainGetsNoAuthorization() throws Exception {
        // A fresh downloader over a plain OkHttpClient, so only the injected trusted-domain list
        // decides about authorization.
        SecureOkHttpDownloader downloader = new SecureOkHttpDownloader(new OkHttpClient());
        // The test relies on the local server's base URL not matching conference.example.com, the
        // only trusted domain.
        ObjectGraph.create(new TrustedDomainBaseModule(Collections.singletonList("conference.example.com"))).inject(downloader);
        // The 0 asks for no network policy; closing the stream at once ends the request, and by
        // then the handler has recorded the headers.
        downloader.load(Uri.parse(server.getBaseUrl() + "/images/exhibitors/x2.png"), 0).getInputStream().close();
        assertFalse(seen.get().containsKey("Authorization"));
        // The User-Agent is still sent to an untrusted host and equals the one built by the
        // downloader's injected helper.
        assertEquals(downloader.getQMNetworkHelper().getUserAgent(), seen.get().getFirst("User-Agent"));
    }
}
