/*
 * Static, stateless helpers that read app and device details from an Activity or Context: version
 * code and name, clipboard text, telephony IDs, a derived device UUID, the locale, layout resource
 * IDs and manifest meta-data. When the app's own package cannot be found, the error is printed and
 * an empty string is returned.
 */
package com.almevia;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.UUID;

public class AppUtils {

    /**
     * Returns the version code as a decimal string, or "" if the package lookup fails.
     */
    public  static String getAppVersionCode(Activity act) {
        String versionCode = "";
        try {
            PackageManager manager = act.getPackageManager();
            PackageInfo info = manager.getPackageInfo(act.getPackageName(),0);
            versionCode = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    public static String getAppVersionName(Activity act){
        String appVersionName = "";
        try {
            PackageManager manager = act.getPackageManager();
            PackageInfo info = manager.getPackageInfo(act.getPackageName(), 0);
            appVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return  appVersionName;
    }

    /**
     * The clipboard text arrives through callback on the UI thread; the return value is always "".
     * Only the first clip item is read, and the content is "" when the clipboard is empty or that
     * item has no text.
     */
    public static String getClipText(final Activity act,final MyCallback callback){
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData cd = cm.getPrimaryClip();
                String content = "";
                if( cd != null) {
                    ClipData.Item item = cd.getItemAt(0);
                    if (item != null) {
                        if (item.getText() != null) {
                            content = item.getText().toString();
                        }

                    }

                }
                callback.onCallback(content);

            }
        });

        return "";
    }

    public static String getDeviceIMEI(Activity act){
        TelephonyManager phoneMgr = (TelephonyManager)act.getSystemService(Context.TELEPHONY_SERVICE);
        // The result may be null on devices without telephony.
        return phoneMgr.getDeviceId();
    }

    public static  String getDeviceModel(Activity act){
        // Joins the model and the OS release with "v".
        return Build.MODEL + "v" + Build.VERSION.RELEASE;
    }

    /**
     * The same Android ID and device ID always give the same UUID. The high 64 bits come from the
     * ANDROID_ID hash, and the low bits combine the shifted device-ID hash with the hash of a
     * fixed string.
     */
    public static  String getDeviceUUID(Activity act){
        final TelephonyManager tm = (TelephonyManager) act.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, androidId;
        // Prefixing "" turns a null ID into "null", so hashCode never throws.
        tmDevice = "" + tm.getDeviceId();
        androidId = "" + Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);

        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | "1234567890".hashCode() );

        return deviceUuid.toString();
    }

    public static String getLanguage(){
        // Gives e.g. "en_US"; an empty country gives "en_".
        return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
    }

    /**
     * Returns 0 when no layout has that name.
     */
    public static int getLayoutId(Context context,String resourceName){
        return getResourcesIdentifier(context, resourceName, "layout");
    }

    private static int getResourcesIdentifier(Context context,String resourceName,String type){
        return context.getResources().getIdentifier(resourceName, type,
                context.getPackageName());
    }

    public static String getMetaData(Activity act,String key){
        String value="";
        try {
            ApplicationInfo appInfo = act.getPackageManager()
                    .getApplicationInfo(act.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Returns null when the key is missing or its value is not a string.
            value = appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getPackageName(Activity act){
        return  act.getPackageName();
    }
}
