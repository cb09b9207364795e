// Stand-in for the channel SDK's reply callback (com.eltator.gamesdk.net.http.Callback): parses the
// JSON reply (see BaseData for the format) into the model class and calls onNext, or onError(ret, msg),
// on the main looper.
package com.eltator.gamesdk.net.http;

import android.util.Log;

import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public abstract class Callback<T> {
    /** ret of a request that got no usable reply (network failure, HTTP error, not JSON). */
    public static final int RET_NET_ERROR = -1;

    private final Class<T> mClass;

    public Callback(Class<T> clazz) {
        mClass = clazz;
    }

    protected abstract void onNext(T t);

    protected abstract void onError(int ret, String msg);

    /** Error hook with the request; CallBackAdapter overrides it. */
    void onFailed(int ret, String msg, String url, String params) {
        onError(ret, msg);
    }

    /** Runs on the main looper with the reply body, or null when the request failed. */
    void onReply(String body, String url, String params) {
        TwLoadingDialog.hideDialogForLoading();
        JsonObject json;
        try {
            json = body == null ? null : JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            json = null;
        }
        if (json == null) {
            onFailed(RET_NET_ERROR, "网络异常，请稍后重试", url, params);
            return;
        }
        int ret = json.has("ret") ? json.get("ret").getAsInt() : RET_NET_ERROR;
        String msg = json.has("msg") && !json.get("msg").isJsonNull() ? json.get("msg").getAsString() : "";
        if (ret == 1) {
            onNext(new Gson().fromJson(json, mClass));
        } else {
            Log.w("eltator", "request failed, ret " + ret + " msg " + msg + " url " + url);
            onFailed(ret, msg, url, params);
        }
    }
}
