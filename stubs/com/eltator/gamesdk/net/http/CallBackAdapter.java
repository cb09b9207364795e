// Stand-in for the channel SDK's reply callback with an error hook
// (com.eltator.gamesdk.net.http.CallBackAdapter): onErrorData gets the failed request, then onError runs.
package com.eltator.gamesdk.net.http;

import android.util.Log;

public abstract class CallBackAdapter<T> extends Callback<T> {

    public CallBackAdapter(Class<T> clazz) {
        super(clazz);
    }

    /** Logs the failed request. */
    public void onErrorData(int ret, String msg, String url, String mParameters) {
        Log.w("eltator", "error data ret " + ret + " msg " + msg + " url " + url + " params " + mParameters);
    }

    @Override
    void onFailed(int ret, String msg, String url, String params) {
        onErrorData(ret, msg, url, params);
        onError(ret, msg);
    }
}
