/*
 * Writes debug and error messages to Logcat only while the global CabbageConf.showLog flag is on;
 * the forms without a tag argument use the fixed CabbageSDK tag.
 */
package jedi.cabbagesdk.module.util;

import android.util.Log;

import jedi.cabbagesdk.module.conf.CabbageConf;

/**
 * SDK log, written only when CabbageConf.showLog is on (CabbageSDK.isShowLog).
 */
public class CabbageLog {
    private static final String TAG = "CabbageSDK";

    public static void debug(String tag, String msg) {
        if (CabbageConf.showLog) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void error(String msg) {
        if (CabbageConf.showLog) {
            Log.e(TAG, msg);
        }
    }
}
