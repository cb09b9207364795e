/*
 * Reads device and network facts for the SDK's reports, and wraps a few small Android helpers.
 * Each reader is a static method with no shared state. Permission failures are caught and turned
 * into an empty string or false, so callers get a value instead of an exception. loopingMechanism
 * links to the activation report and sends it again on each call until CabbageSDKAPP.isActivation
 * holds "1".
 */
package jedi.cabbagesdk.module.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

import jedi.cabbagesdk.module.bean.CabbageSDKAPP;
import jedi.cabbagesdk.module.http.CabbageGameReport;

/**
 * Device values for CabbageSDKAPP and small helpers. The getters return "" when a value can't be
 * read (a missing permission included).
 */
public class CabbageUtil {

    /** Retried by CabbageSDK's loop until the server has accepted the activation. */
    public static void loopingMechanism(Context context) {
        // Any value but "1", null included, counts as not yet activated, so every call sends
        // another report until the flag becomes "1".
        if (!"1".equals(CabbageSDKAPP.isActivation)) {
            CabbageGameReport.reportFirstActivation(context);
        }
    }

    public static String getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width comes first, then height, in pixels, joined by an asterisk: a 1080 by 2340 screen
        // gives "1080*2340".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /** "wifi", "mobile", "other", or "none" without a connection. */
    public static String isWifiOrMobile(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A null active network means there is no connection at all; a network that exists but
            // is still connecting also gives "none".
            if (info == null || !info.isConnected()) {
                return "none";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            }
            return "other";
        } catch (SecurityException e) {
            // Without the network-state permission the service throws SecurityException, and the
            // empty string keeps that case apart from "none".
            return "";
        }
    }

    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (SecurityException e) {
            // The same permission case as in isWifiOrMobile, reported here as not connected.
            return false;
        }
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** An id made from the build's hardware values: the same on every run of one device model build. */
    public static String getUniquePsuedoID() {
        String s = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT + Build.FINGERPRINT;
        // nameUUIDFromBytes hashes the joined string with MD5 into a version 3 UUID, so the result
        // always has the 36-character hyphenated form.
        return UUID.nameUUIDFromBytes(s.getBytes()).toString();
    }

    /** The first IPv4 address of an interface that is up and not loopback. */
    public static String getPhoneIp() {
        try {
            // Interfaces are tried in the order the system lists them, so when several are up
            // (wifi and mobile at once, say) the order decides which address is returned.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    // Four raw bytes means IPv4; sixteen-byte IPv6 addresses are skipped.
                    if (!addr.isLoopbackAddress() && addr.getAddress().length == 4) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        // Reached when no interface matched or when listing them threw.
        return "";
    }

    @SuppressWarnings("deprecation")
    public static String getSerialNumber() {
        try {
            // From Android 8.0 the serial comes from getSerial, which needs the phone-state
            // permission; older releases read the static field directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return Build.getSerial();
            }
            return Build.SERIAL;
        } catch (Exception e) {
            // SecurityException without READ_PHONE_STATE
            return "";
        }
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings may return null, and that becomes "" so the empty-string rule holds here too.
        return id == null ? "" : id;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getLocalMacAddress(Context context) {
        try {
            // The service is taken from the application context. A missing service, null
            // connection info or a SecurityException all end in the empty string.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wm.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }
}
