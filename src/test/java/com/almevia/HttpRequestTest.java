/*
 * Checks HttpRequest.sendGet against a local server. The parameters are appended after "?", the
 * reply's lines are joined without newlines, and a request to a stopped server gives an empty
 * string.
 */
package com.almevia;

import static org.junit.Assert.assertEquals;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;

public class HttpRequestTest {

    @Test
    public void getJoinsTheBodyLinesAndAFailureGivesEmpty() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"a\":1,\n\"b\":2}\n"));
        server.start();
        String url = server.url("/notice").toString();
        assertEquals("{\"a\":1,\"b\":2}", HttpRequest.sendGet(url, "lang=zh&v=3"));
        assertEquals("/notice?lang=zh&v=3", server.takeRequest().getPath());
        server.shutdown();
        assertEquals("", HttpRequest.sendGet(url, "v=3"));
    }
}
