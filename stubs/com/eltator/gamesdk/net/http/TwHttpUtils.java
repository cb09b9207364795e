// Stand-in for the channel SDK's request builder (com.eltator.gamesdk.net.http.TwHttpUtils): builds a
// URL-encoded form ("do" plus params, in the order added) and posts it through OkHttpManger.
//
// Sign-in server: POST BASE_URL (plain http; tests reach it through http.proxyHost/http.proxyPort)
//   do=get_login_phone_code&phone=<phone>        -> {"ret":1,"msg":"..","sessionid":".."}
//   do=check_login_phone_code&phpsessid=<sessionid>&code=<code>
//                                                -> {"ret":1,"msg":"..","uname":"..","pwd":"..","reg":0|1,"uid":<int>,"token":".."}
// Errors: {"ret":<not 1>,"msg":"<shown to the user>"}. Reply format: see BaseData.
package com.eltator.gamesdk.net.http;

import android.os.Handler;
import android.os.Looper;

import com.eltator.gamesdk.okhttp3.OkHttpManger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Response;

public class TwHttpUtils {
    public static final String BASE_URL = "http://sdk.channel.example/api/index.php";

    private static TwHttpUtils instance;

    public static synchronized TwHttpUtils getInstance() {
        if (instance == null) {
            instance = new TwHttpUtils();
        }
        return instance;
    }

    public PostBuilder post() {
        return new PostBuilder();
    }

    public PostBuilder postBASE_URL() {
        return post().url(BASE_URL);
    }

    public static class PostBuilder {
        private String url;
        private final StringBuilder params = new StringBuilder();

        public PostBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostBuilder addDo(String value) {
            return addParams("do", value);
        }

        /** A null value is sent empty. */
        public PostBuilder addParams(String key, String value) {
            try {
                if (params.length() > 0) {
                    params.append('&');
                }
                params.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        public RequestCall build() {
            return new RequestCall(url, params.toString());
        }
    }

    public static class RequestCall {
        private final String url;
        private final String params;

        RequestCall(String url, String params) {
            this.url = url;
            this.params = params;
        }

        /** Posts without waiting for the reply. */
        public void execute() {
            execute(null);
        }

        /** Posts; the reply reaches callback on the main looper. */
        public void execute(final Callback<?> callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            OkHttpManger.getInstance().postAsynBackString(url, OkHttpManger.PostMethod, params, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliver(null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String body = null;
                    try {
                        if (response.isSuccessful()) {
                            body = response.body().string();
                        }
                    } finally {
                        response.close();
                    }
                    deliver(body);
                }

                private void deliver(final String body) {
                    if (callback == null) {
                        return;
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onReply(body, url, params);
                        }
                    });
                }
            });
        }
    }
}
