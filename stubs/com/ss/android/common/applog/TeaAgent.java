// Stand-in for Toutiao's analytics agent (com.ss.android.common.applog.TeaAgent): no analytics
// service here, so it logs the app's session events (tag "TeaAgent") once initialised.
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

public class TeaAgent {
    public static final String TAG = "TeaAgent";

    private static TeaConfig sConfig;
    private static boolean sDebug;

    public static void init(TeaConfig config) {
        sConfig = config;
        Log.i(TAG, "init app " + config.appName + " channel " + config.channel + " aid " + config.aid);
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void onResume(Context context) {
        log("resume " + context);
    }

    public static void onPause(Context context) {
        log("pause " + context);
    }

    /** Logs an event when init has run. */
    static void log(String event) {
        if (sConfig == null) {
            Log.w(TAG, "not initialised, dropped: " + event);
            return;
        }
        Log.i(TAG, event);
    }
}
