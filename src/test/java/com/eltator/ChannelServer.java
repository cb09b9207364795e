/*
 * Serves the channel SDK's plain-http calls in tests. The constructor starts a MockWebServer and
 * points the JVM's http proxy at it, so requests to the channel's real hosts arrive there; close
 * undoes the proxy settings. reply queues answers in order, and next and waitFor poll while
 * draining the main looper, where the replies are handled.
 */
package com.eltator;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A MockWebServer that the plain-http channel addresses reach through the JVM's proxy setting. */
public class ChannelServer {
    private final MockWebServer server = new MockWebServer();

    public ChannelServer() throws IOException {
        server.start();
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // An empty list lets no host, localhost included, bypass the proxy.
        System.setProperty("http.nonProxyHosts", "");
    }

    public ChannelServer reply(String json) {
        server.enqueue(new MockResponse().setBody(json));
        return this;
    }

    /** The next request, running the main looper while waiting (replies are handled there). */
    public RecordedRequest next() throws InterruptedException {
        // 250 tries of 20 ms give about a 5-second limit.
        for (int i = 0; i < 250; i++) {
            RecordedRequest r = server.takeRequest(20, TimeUnit.MILLISECONDS);
            if (r != null) return r;
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no request");
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Unlike next, this gives up silently after about 5 seconds and leaves the failure to the
        // caller's own assertion.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public void close() throws IOException {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
        server.shutdown();
    }

    public int getRequestCount() {
        return server.getRequestCount();
    }
}
