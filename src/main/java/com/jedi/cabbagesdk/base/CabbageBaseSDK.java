/*
 * Base for channel adapters. Subclasses implement login, logout, pay, role reports, exit,
 * screenshot sharing and lifecycle hooks, and report every outcome through onCabbageCallBack as a
 * result name plus a Bundle. Only one listener is held; setting another replaces the first.
 */
package com.jedi.cabbagesdk.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * A channel adapter of the Cabbage SDK. The adapter turns the do* calls into channel calls and
 * reports the channel's results with onCabbageCallBack to the registered listener.
 */
public abstract class CabbageBaseSDK {
    private CabbageSDKListener mListener;

    public abstract void init(Context context);

    public abstract void doLogin();

    public abstract void doLogout();

    public abstract void doPay(Bundle bundle);

    public abstract void doSubmitACHV(Bundle bundle);

    public abstract void doExitApp();

    public abstract String getChannelOrderData();

    public abstract Bundle serverPayResult();

    public abstract void startCapturer(Bitmap bitmap);

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onRestart();

    public abstract void onDestroy();

    public abstract void onNewIntent(Intent intent);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public void setCabbageSDKListener(CabbageSDKListener listener) {
        mListener = listener;
    }

    public void unRegisterCabbageSDKListener() {
        mListener = null;
    }

    /** Delivers a channel result (LOGIN_SUCCESS, PAY_FAIL, ...) to the listener, if one is set. */
    public void onCabbageCallBack(String rsp, Bundle bundle) {
        // Results reported before a listener is set, or after unRegisterCabbageSDKListener, are
        // dropped without error.
        if (mListener != null) {
            mListener.onCallBack(rsp, bundle);
        }
    }
}
