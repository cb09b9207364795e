/*
 * Declares the calls a platform integration must answer. These cover login and account switch with
 * a LoginCallback, payment from a JSON order with a PayCallback, and role reports from JSON. They
 * also cover SDK exit, channel and server values returned as strings, and the activity lifecycle.
 * Login and payment results come back through the callbacks, not return values.
 */
package com.almevia;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What MyPlatform needs from a platform SDK; MyPlatform.Init creates the one implementation.
 */
public abstract class PlatformHelperBase {

    public abstract void init(Activity activity);

    public abstract void doLogin(String param, LoginCallback callback);

    public abstract void doSwitchAccount(String param, LoginCallback callback);

    /**
     * May throw JSONException when the order string cannot be read.
     */
    public abstract void doPay(String otherParams, PayCallback callback) throws JSONException;

    public abstract void createUinfo(JSONObject roleInfo);

    public abstract void submitUinfo(JSONObject roleInfo);

    public abstract void PlatformDoSdkExit(String param);

    /**
     * Returns a string; PlatformHelper's 1 routes exit through PlatformDoSdkExit.
     */
    public abstract String PlatformIsNeedSdkExit(String param);

    public abstract String getPlatformChannel(String param);

    public abstract String getPlatformName(String param);

    public abstract String getLogoType(String param);

    public abstract String getMainServerUrl();

    public abstract String getTalkingDataChannel();

    public abstract void onStart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onDestory(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
