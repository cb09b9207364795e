/*
 * Holds values in static fields for the rest of the app. init sets four of them; setPushId sets
 * the last, which stays null until called.
 */
package com.almevia.jedidata;

import android.content.Context;

/**
 * The game's own data settings: what MyPlatform.Init gives it and the push id of this device.
 */
public class JediData {
    public static Context sContext;
    public static String sAppId;
    public static String sChannel;
    public static boolean sDebug;
    public static String sPushId;

    public static void init(Context context, String appId, String channel, boolean debug) {
        // The application context, so the static field does not keep the passed activity alive.
        sContext = context.getApplicationContext();
        sAppId = appId;
        sChannel = channel;
        sDebug = debug;
    }

    public static void setPushId(String pushId) {
        sPushId = pushId;
    }
}
