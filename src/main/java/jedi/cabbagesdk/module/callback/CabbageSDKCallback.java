/*
 * Receives every SDK or HTTP result as an action name plus a JSON payload.
 */
package jedi.cabbagesdk.module.callback;

import org.json.JSONObject;

public interface CabbageSDKCallback {
    void onResult(String action, JSONObject response);
}
