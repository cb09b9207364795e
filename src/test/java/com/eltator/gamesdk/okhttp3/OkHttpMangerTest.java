/*
 * Checks OkHttpManger.postAsynBackString in both modes. With PostMethod the params string goes out
 * unchanged as a form body, with a User-Agent ending in "; JXTW", and the reply body reaches the
 * callback. With any other method, GetMethod here, the params become the query string. A
 * CompletableFuture carries the callback's result back to the test thread, because the call runs
 * asynchronously.
 */
package com.eltator.gamesdk.okhttp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eltator.gamesdk.net.status.TwBaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class OkHttpMangerTest {
    @Test
    public void postsTheFormAndHandsBackTheReply() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("done"));
        TwBaseInfo.gContext = RuntimeEnvironment.getApplication();
        CompletableFuture<String> reply = new CompletableFuture<>();
        OkHttpManger.getInstance().postAsynBackString(server.url("/form").toString(), OkHttpManger.PostMethod,
                "a=1&b=%E4%B8%AD", new Callback() {
                    public void onFailure(Call call, IOException e) { reply.completeExceptionally(e); }
                    public void onResponse(Call call, Response response) throws IOException {
                        reply.complete(response.body().string());
                    }
                });
        // The timeout stops a request that never arrives from hanging the test.
        RecordedRequest r = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST /form HTTP/1.1", r.getRequestLine());
        assertEquals("a=1&b=%E4%B8%AD", r.getBody().readUtf8());
        assertTrue(r.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
        assertTrue(r.getHeader("User-Agent").endsWith("; JXTW"));
        assertEquals("done", reply.get(5, TimeUnit.SECONDS));

        // any other method gives a GET, with params as its query
        server.enqueue(new MockResponse());
        OkHttpManger.getInstance().postAsynBackString(server.url("/list").toString(), OkHttpManger.GetMethod, "a=1", new Callback() {
            public void onFailure(Call call, IOException e) {}
            // The response is closed to release the connection, since its body is never read.
            public void onResponse(Call call, Response response) { response.close(); }
        });
        assertEquals("GET /list?a=1 HTTP/1.1", server.takeRequest(5, TimeUnit.SECONDS).getRequestLine());
        server.shutdown();
    }
}
