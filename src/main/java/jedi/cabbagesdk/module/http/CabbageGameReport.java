/*
 * Builds report queries with CabbageClientParams and sends each once through CabbageHttp to one of
 * two paths under CabbageConf.serverUrl. Activation is guarded by the shared static state in
 * CabbageSDKAPP.isActivation and pending. Role reports are sent and forgotten; their answers are
 * only logged.
 */
package jedi.cabbagesdk.module.http;

import android.content.Context;

import java.util.Map;

import jedi.cabbagesdk.module.bean.CabbageSDKAPP;
import jedi.cabbagesdk.module.callback.CabbageSDKCallback;
import jedi.cabbagesdk.module.conf.CabbageConf;
import jedi.cabbagesdk.module.model.CabbageSDKACHV;
import jedi.cabbagesdk.module.util.CabbageLog;
import jedi.cabbagesdk.module.util.CabbageUtil;

import org.json.JSONObject;

/**
 * Reports to the publisher server: the device's first activation and the game's role data.
 */
public class CabbageGameReport {
    // the context whose activation request is on its way; its retries wait for the answer
    private static Context pending;

    /**
     * Sends the device once; CabbageSDKAPP.isActivation becomes "1" when the server answers code 0.
     */
    public static void reportFirstActivation(final Context context) {
        // Skips when activation is already accepted or the same context still has a request out. A
        // call with another context sends again and takes over pending.
        if ("1".equals(CabbageSDKAPP.isActivation) || pending == context) {
            return;
        }
        pending = context;
        Map<String, String> map = CabbageClientParams.appParams();
        CabbageClientParams.putDevice(map);
        // Replaces the net_work value that putDevice copied with one read fresh from the context.
        map.put("net_work", CabbageUtil.isWifiOrMobile(context));
        new CabbageHttp().sendGet(CabbageConf.serverUrl + "/api/report/activation", CabbageClientParams.encode(map), 1, new CabbageSDKCallback() {
            @Override
            public void onResult(String action, JSONObject response) {
                // Cleared only if no other context has taken over, so a later request's guard
                // stays intact. It is cleared on failure too, so the next call tries again.
                if (pending == context) {
                    pending = null;
                }
                if (isAccepted(action, response)) {
                    CabbageSDKAPP.isActivation = "1";
                }
                CabbageLog.debug("CabbageGameReport", "activation " + action + " " + response + " isActivation=" + CabbageSDKAPP.isActivation);
            }
        });
    }

    public static void reportGameData(CabbageSDKACHV sdkachv) {
        Map<String, String> map = CabbageClientParams.appParams();
        map.put("open_uid", sdkachv.getOpenUID());
        map.put("role_id", sdkachv.getRoleId());
        map.put("role_name", sdkachv.getRoleName());
        map.put("role_level", String.valueOf(sdkachv.getLevel()));
        map.put("server_id", sdkachv.getServerID());
        map.put("server_name", sdkachv.getServerName());
        map.put("register_time", sdkachv.getRoleCTime());
        map.put("level_time", sdkachv.getRoleLevelMTime());
        // The data type goes as event_type: 1 from createUinfo, 2 from submitUinfo.
        map.put("event_type", String.valueOf(sdkachv.getDataType()));
        new CabbageHttp().sendGet(CabbageConf.serverUrl + "/api/report/role", CabbageClientParams.encode(map), 1, new CabbageSDKCallback() {
            @Override
            public void onResult(String action, JSONObject response) {
                CabbageLog.debug("CabbageGameReport", "role report " + action + " " + response);
            }
        });
    }

    /**
     * Accepted means the request succeeded and its body is JSON with code 0. A missing or
     * non-numeric code, or a body that is not JSON, counts as not accepted.
     */
    private static boolean isAccepted(String action, JSONObject response) {
        if (!"HTTP_REQUEST_SUCCESS".equals(action)) {
            return false;
        }
        try {
            return new JSONObject(response.getString("content")).getInt("code") == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
