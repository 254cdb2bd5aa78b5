/*
 * Runs the promo download end to end against a local HTTP server: the home screen starts
 * DownloadService for the URL stored in the promo_url preference, and the test then calls
 * onHandleIntent directly with that same intent. The server counts every request and serves a
 * fixed body only at /promo.png, so the tests can check the saved file, the lines logged under the
 * EventTracker tag and how many fetches took place.
 */
package com.jalnorix.adlib;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.jalnorix.collage.MainPage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address; base is then built from
        // the port actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            byte[] body = "promo".getBytes(StandardCharsets.UTF_8);
            boolean found = exchange.getRequestURI().getPath().equals("/promo.png");
            // A length of -1 tells HttpServer there is no body, so the 404 reply sends none.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * The home screen's PromoLoader starts the service for the promo url setting.
     */
    private Intent startedByHome(String url) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("promo_url", url).commit();
        MainPage home = Robolectric.buildActivity(MainPage.class).setup().get();
        return shadowOf(home).getNextStartedService();
    }

    private boolean tracked(String text) {
        // Messages must match exactly, so a line that only contains the text does not count.
        return ShadowLog.getLogsForTag("EventTracker").stream().anyMatch(l -> l.msg.equals(text));
    }

    @Test
    public void promoIsDownloadedOnceAndTrackedOk() throws Exception {
        Intent intent = startedByHome(base + "/promo.png");
        DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().get();
        service.onHandleIntent(intent);
        // The service's target path is read from the intent's asdf extra.
        File file = new File(intent.getStringExtra("asdf"));
        assertEquals("promo", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertTrue(tracked("Download/OK/"));
        assertEquals(1, hits.get());

        // A second run with the same intent makes no request: hits stays at 1 once the file is
        // there.
        service.onHandleIntent(intent);
        assertEquals(1, hits.get());
    }

    @Test
    public void missingFileTracksFailedWithCode() {
        Intent intent = startedByHome(base + "/gone.png");
        Robolectric.buildService(DownloadService.class, intent).create().get().onHandleIntent(intent);
        assertTrue(tracked("Download/Failed/404-null"));
        // A failed fetch leaves no file at the target path.
        assertFalse(new File(intent.getStringExtra("asdf")).exists());
    }
}
