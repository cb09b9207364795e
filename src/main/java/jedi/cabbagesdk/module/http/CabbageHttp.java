/*
 * Runs each GET on a new thread and tries it up to the given number of times with no pause.
 * Exactly one result goes to the callback, on the main thread. Success wraps the raw body; failure
 * carries the last attempt's error.
 */
package jedi.cabbagesdk.module.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import jedi.cabbagesdk.module.callback.CabbageSDKCallback;
import jedi.cabbagesdk.module.util.CabbageLog;

import org.json.JSONObject;

/**
 * GET requests to the publisher server. The request runs on its own thread; the callback runs on
 * the main looper with HTTP_REQUEST_SUCCESS {"content": body} or HTTP_REQUEST_FAIL
 * {"result": "-1", "msg": reason}.
 */
public class CabbageHttp {
    /**
     * Applied separately to connecting and to reading, in milliseconds.
     */
    private static final int TIMEOUT = 10 * 1000;

    /**
     * @param times how many times the request is tried before it is reported as failed
     */
    public void sendGet(final String url, final String params, final int times, final CabbageSDKCallback callback) {
        // The query is appended after ?, or left off when null or empty.
        final String fullUrl = params == null || params.isEmpty() ? url : url + "?" + params;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                // A times value below 1 still makes one attempt. With times 3 and a server
                // answering 500, three attempts run and the failure msg is java.lang.Exception:
                // HTTP 500.
                for (int i = 0; i < Math.max(1, times); i++) {
                    try {
                        final String body = get(fullUrl);
                        CabbageLog.debug("CabbageHttp", fullUrl + " -> " + body);
                        Map<String, String> map = new HashMap<>();
                        map.put("content", body);
                        post(callback, "HTTP_REQUEST_SUCCESS", new JSONObject(map));
                        // Returning here skips the failure report, so the callback runs only once.
                        return;
                    } catch (Exception e) {
                        error = e.toString();
                    }
                }
                CabbageLog.error(fullUrl + " failed: " + error);
                Map<String, String> map = new HashMap<>();
                map.put("result", "-1");
                map.put("msg", error);
                post(callback, "HTTP_REQUEST_FAIL", new JSONObject(map));
            }
        }).start();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            int status = conn.getResponseCode();
            // Any status but 200 is thrown as a failed attempt, so it is retried like a network
            // error.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + status);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever the response declares.
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static void post(final CabbageSDKCallback callback, final String action, final JSONObject response) {
        // A Handler on the main looper makes the callback run on the main thread, so it can touch
        // views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(action, response);
            }
        });
    }
}
