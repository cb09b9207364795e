/*
 * Sends device details to a remote logging endpoint once per calling Activity. logDeviceInfo first
 * checks a flag in that Activity's private preferences. If the flag is unset, it posts the JSON
 * from getPhoneInfoString as a form field on a background thread. The flag is set only after HTTP
 * 200, so a failed attempt is retried on the next call.
 */
package com.almevia;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONObject;

public class DeviceInfo {

    public static String sGpuModel;
    final static String URL_LOG_DEVICE_INFO = "https://devicelog.example/p16s/p16s_main/logInfo.php";
    final static String KEY_LOG_DEVICE = "logDevice";

    /**
     * account must be JSON object text; "type" and "device_id" are added or overwritten. On any
     * failure, such as non-JSON input, the stack trace text is returned and sent in place of the
     * JSON.
     */
    public static String getPhoneInfoString(Activity act,String account) {
        String infoString = "";
        try {
            JSONObject object = new JSONObject(account);
            object.put("type","logDeviceInfo");
            object.put("device_id",AppUtils.getDeviceUUID(act));

            infoString = object.toString();

        } catch (Exception e) {
            infoString = Arrays.toString(e.getStackTrace());
            return infoString;
        }


        return infoString;
    }

    public static void logDeviceInfo(final Activity act, final String account) {
        // getPreferences is scoped to the calling Activity's class, so each Activity class keeps
        // its own flag.
        final SharedPreferences pref = act.getPreferences(Context.MODE_PRIVATE);
        boolean isLog = pref.getBoolean(KEY_LOG_DEVICE, false);
        if (isLog) {
            return;
        }

        new Thread() {
            @Override
            public void run() {
                try {

                    StringBuilder formData = new StringBuilder();
                    String jsonStr = getPhoneInfoString(act, account);

                    // The body is a single form field, json=<URL-encoded JSON>.
                    formData.append("json=");

                    formData.append(URLEncoder.encode(jsonStr,"UTF-8"));

                    String str = formData.toString();

                    URL uLogDeviceInfo = new URL(URL_LOG_DEVICE_INFO);

                    HttpURLConnection connStatus = (HttpURLConnection)uLogDeviceInfo.openConnection();
                    connStatus.setRequestMethod("POST");
                    connStatus.setDoOutput(true);
                    OutputStream out = connStatus.getOutputStream();
                    out.write(str.getBytes("UTF-8"));
                    out.close();

                    // Blocks until the response arrives. Any exception in this block is swallowed,
                    // which leaves the flag unset.
                    int code = connStatus.getResponseCode();
                    connStatus.disconnect();

                    if (code == HttpURLConnection.HTTP_OK) {
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean(KEY_LOG_DEVICE, true);
                        editor.commit();
                    }


                } catch (Exception e) {
                }
            }


        }.start();
    }
}
