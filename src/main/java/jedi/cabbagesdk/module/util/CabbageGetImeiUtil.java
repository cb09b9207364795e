/*
 * Reads device identifiers from TelephonyManager, choosing the call by API level. A null result or
 * any exception becomes an empty string, so callers never get null.
 */
package jedi.cabbagesdk.module.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The phone's IMEI/MEID; "" when there is none or READ_PHONE_STATE is not granted.
 */
public class CabbageGetImeiUtil {

    public static String getImei1(Context context) {
        return getImei(context, 0);
    }

    public static String getImei2(Context context) {
        return getImei(context, 1);
    }

    public static String getMeid(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Oreo and later ask for slot 0's MEID. Earlier versions fall back to getDeviceId,
            // which gives whatever single id the phone reports.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return orEmpty(tm.getMeid(0));
            }
            return orEmpty(tm.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    private static String getImei(Context context, int slot) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // API 26 and later use getImei(slot), and API 23 to 25 use getDeviceId(slot). Older
            // versions have only one id, so slot 1 gives an empty string there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return orEmpty(tm.getImei(slot));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return orEmpty(tm.getDeviceId(slot));
            }
            return slot == 0 ? orEmpty(tm.getDeviceId()) : "";
        } catch (Exception e) {
            // SecurityException without READ_PHONE_STATE, or no telephony
            return "";
        }
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
