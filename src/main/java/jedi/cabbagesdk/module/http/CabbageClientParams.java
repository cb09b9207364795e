/*
 * Builds each query from an insertion-ordered map: app values first, device values for login only,
 * then the Bundle's entries, then URL-encodes the lot. A new map is made per call, so nothing
 * carries over between requests.
 */
package jedi.cabbagesdk.module.http;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import jedi.cabbagesdk.module.bean.CabbageSDKAPP;

/**
 * Query strings for the publisher server: the app's values from CabbageSDKAPP plus the Bundle's
 * keys, URL-encoded.
 */
public class CabbageClientParams {

    /** Channel login check: openid and access_token from the channel, with the device. */
    public static String getLoginData(Bundle bundle) {
        // Only the login request carries the device values.
        Map<String, String> map = appParams();
        putDevice(map);
        return withBundle(map, bundle);
    }

    /** Order creation: amount, goods_*, role_*, server_*, cp_order_id. */
    public static String getPayData(Bundle bundle) {
        return withBundle(appParams(), bundle);
    }

    /** Pay result check of the channel's order. */
    public static String questPayResult(Bundle bundle) {
        return withBundle(appParams(), bundle);
    }

    /**
     * A LinkedHashMap keeps these keys first in the query and in this order. The method is
     * package-private so CabbageGameReport can add its own fields before encode.
     */
    static Map<String, String> appParams() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("app_key", CabbageSDKAPP.appKey);
        map.put("game_id", CabbageSDKAPP.gameID);
        map.put("package_id", CabbageSDKAPP.packageId);
        map.put("package_name", CabbageSDKAPP.packageName);
        map.put("channel_flag", CabbageSDKAPP.thirdChannelFlag);
        map.put("channel_id", CabbageSDKAPP.thirdChannelID);
        return map;
    }

    static void putDevice(Map<String, String> map) {
        map.put("imei", CabbageSDKAPP.imei);
        map.put("device_num", CabbageSDKAPP.device_num);
        map.put("mac", CabbageSDKAPP.mac);
        map.put("uuid", CabbageSDKAPP.uuid);
        map.put("ip", CabbageSDKAPP.ip);
        map.put("serial", CabbageSDKAPP.serial);
        map.put("android_id", CabbageSDKAPP.androidID);
        map.put("device_os", CabbageSDKAPP.device_os);
        map.put("device_system", CabbageSDKAPP.device_system);
        map.put("device_factory", CabbageSDKAPP.device_factory);
        map.put("device_screen", CabbageSDKAPP.device_screen);
        map.put("net_work", CabbageSDKAPP.net_work);
        map.put("promoter", CabbageSDKAPP.sPromoter);
        map.put("channel", CabbageSDKAPP.sChannel);
    }

    /** The map's values and then every key of the Bundle, as a query string. */
    private static String withBundle(Map<String, String> map, Bundle bundle) {
        if (bundle != null) {
            // A Bundle key equal to an app or device key replaces that value in its original
            // place, since LinkedHashMap keeps a key's first position. A null value becomes an
            // empty string and other types use String.valueOf, so an int 12 becomes 12.
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                map.put(key, value == null ? "" : String.valueOf(value));
            }
        }
        return encode(map);
    }

    static String encode(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : map.entrySet()) {
                // The separator goes before every pair but the first, so an empty map gives an
                // empty string.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = e.getValue() == null ? "" : e.getValue();
                // Keys and values are form-encoded as UTF-8: a space becomes + and & becomes %26,
                // so role name a&b gives role_name=a%26b.
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is supported on every Java platform, so this is not expected to throw.
            throw new RuntimeException(e);
        }
        return sb.toString();
    }
}
