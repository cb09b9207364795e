/*
 * Keeps one shared OkHttp client with 10-second connect, read and write timeouts, a pool of up to
 * 10 idle connections kept for 10 seconds, and redirects followed. A fixed header set is applied
 * to every request. getInstance creates the single instance lazily, using double-checked locking
 * on the volatile field. postAsynBackString then builds a form POST or a GET, enqueues it and
 * returns at once.
 */
package com.eltator.gamesdk.okhttp3;

import android.os.Build;
import android.webkit.WebSettings;

import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import com.eltator.gamesdk.net.status.TwBaseInfo;

import java.util.concurrent.TimeUnit;

public class OkHttpManger
{
    /**
     * Static, so each call to the public constructor rebuilds the client shared by all instances.
     */
    private static OkHttpClient okHttpClient;
    private int readTimeout = 10 * 1000;
    private int connectTimeout = 10 * 1000;
    private int writeTimeout = 10 * 1000;
    private Headers.Builder headers;

    private RequestBody requestBody;
    private String url="";
    private  String encode = "utf8";
    public static int PostMethod = 1;
    public static int GetMethod = 2;
    private String method = "POST";
    private volatile static OkHttpManger   instance;

    public static OkHttpManger getInstance() {
        if (instance == null) {
            synchronized (OkHttpManger.class) {
                if (instance == null) {
                    instance = new OkHttpManger();
                }
            }
        }
        return instance;
    }

    /**
     * On API 17 and above this reads TwBaseInfo.gContext for the user agent, so that context must
     * be set before the first getInstance call.
     */
    public OkHttpManger(){
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        okBuilder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .connectionPool(new ConnectionPool(10, 10, TimeUnit.SECONDS))
                .followRedirects(true);//允许重定向;

        okHttpClient = okBuilder.build();
        headers = new Headers.Builder()
                .add("Accept-Charset",encode)
                .add("Accept-Encoding",encode)
                .add("Accept",encode)
                .add("Content-Type",encode)
                .add("Cache-Control", "no-cache")
                .add("Pragma", "no-cache");
        // WebSettings.getDefaultUserAgent exists only from API 17 (JELLY_BEAN_MR1), so older
        // devices get a fixed string; both forms end with "; JXTW".
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            headers.add("User-Agent", WebSettings.getDefaultUserAgent(TwBaseInfo.gContext)+"; JXTW");
        }else{
            headers.add("User-Agent", "Mozilla/5.0 (Linux; U; Android 2.1-update1; de-de; HTC Desire 1.19.161.5 Build/ERE27) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17; JXTW");
        }
    }



    /**
     * Only PostMethod (1) gives POST; any other value gives GET. params is sent as the raw form
     * body of a POST, or as the query of a GET, so it must already be URL-encoded. This method
     * always returns null, and results arrive only through callback.
     */
    public String postAsynBackString(String url, int httpMethod, String params, Callback callback) {
        String method;
        if(OkHttpManger.PostMethod == httpMethod){
            method =  "POST";
        }else{
            method =  "GET";
        }
        // GET always appends "?" plus params, even when params is empty. For example, a url ending
        // in /a with params x=1 gives /a?x=1.
        Request.Builder requestBuild = new Request.Builder().url(method.equals("GET") ? url + "?" + params : url);
        requestBuild.headers(headers.build());

        RequestBody body = method.equals("GET") ? null : RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), params);
        // GET needs no method call, because Request.Builder defaults to GET.
        if(body != null){
            requestBuild.method(method, body);
        }
        // enqueue runs the call on OkHttp's dispatcher threads, so callback methods do not run on
        // the caller's thread.
        okHttpClient.newCall(requestBuild.build()).enqueue(callback);
        return null;
    }
}
