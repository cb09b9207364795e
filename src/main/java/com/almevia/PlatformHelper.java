/*
 * Connects the game's login, account switch, payment, role reports, exit and lifecycle calls to
 * the Cabbage SDK singleton. Requests go out through CabbageSDK.getsInst(). Every result comes
 * back through mCabbageCallback, which routes it by action name to the callback waiting in
 * mLoginCallback or mPayCallback. Each waiting callback is cleared before it is called, so it
 * fires at most once, and a new request replaces one still waiting. The account id of the last
 * successful login is kept for role reports.
 */
package com.almevia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Iterator;

import jedi.cabbagesdk.module.CabbageSDK;
import jedi.cabbagesdk.module.bean.CabbageSDKAPP;
import jedi.cabbagesdk.module.callback.CabbageSDKCallback;
import jedi.cabbagesdk.module.conf.CabbageConf;
import jedi.cabbagesdk.module.model.CabbageSDKACHV;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform over the Cabbage SDK. Cabbage answers every request through one callback, so the
 * pending game callbacks are kept here until their result arrives.
 */
public class PlatformHelper extends PlatformHelperBase {
    private Activity mActivity;
    private LoginCallback mLoginCallback;
    private PayCallback mPayCallback;
    // A switch is a logout followed by a login once LOGOUT_SUCCESS arrives.
    private boolean mSwitching = false;
    private String mLoginId = "";

    private CabbageSDKCallback mCabbageCallback = new CabbageSDKCallback() {
        @Override
        public void onResult(String action, JSONObject response) {
            // Actions not listed here are ignored.
            switch (action) {
                case "LOGIN_SUCCESS":
                    onLoginSuccess(response);
                    break;
                case "LOGIN_FAIL": {
                    LoginCallback callback = takeLoginCallback();
                    if (callback != null) {
                        // optString gives an empty string when the response has no msg.
                        callback.loginFail(response.optString("msg"));
                    }
                    break;
                }
                case "LOGOUT_SUCCESS":
                    // Only a logout started by doSwitchAccount goes on to login. The flag is
                    // cleared first, so a later plain logout does not log in again. The new
                    // login's result reaches the callback doSwitchAccount stored.
                    if (mSwitching) {
                        mSwitching = false;
                        CabbageSDK.getsInst().login();
                    }
                    break;
                case "PAY_SUCCESS":
                case "PAY_FAIL":
                    // Success and failure share this path; the game tells them apart by status,
                    // which is the response's result or -1 when it has none. The field is cleared
                    // before payFinish, so a doPay made from inside payFinish keeps its own new
                    // callback.
                    if (mPayCallback != null) {
                        PayCallback callback = mPayCallback;
                        mPayCallback = null;
                        callback.payFinish(response.optInt("result", -1), response.optString("msg"));
                    }
                    break;
                case "EXIT_SUCCESS":
                    MyPlatform.GameExit();
                    break;
                case "START_CAPTURER":
                    MyPlatform.ShareScreenshots();
                    break;
            }
        }
    };

    /**
     * The login data arrives as a JSON string inside the data field and is parsed a second time. A
     * missing login_id, login_session or login_type, or an unparsable data string, turns the
     * success into loginFail with the exception message and leaves mLoginId unchanged.
     */
    private void onLoginSuccess(JSONObject response) {
        String userID;
        String token;
        String loginType;
        try {
            JSONObject data = new JSONObject(response.getString("data"));
            userID = data.getString("login_id");
            token = data.getString("login_session");
            loginType = data.getString("login_type");
        } catch (JSONException e) {
            e.printStackTrace();
            LoginCallback callback = takeLoginCallback();
            if (callback != null) {
                callback.loginFail(e.getMessage());
            }
            return;
        }
        // mLoginId is set before the game hears of the login, so role data it submits from within
        // loginSuccess already carries the new account.
        mLoginId = userID;
        LoginCallback callback = takeLoginCallback();
        if (callback != null) {
            callback.loginSuccess(userID, token, loginType);
        } else {
            // The SDK changed the account by itself (e.g. from its own account screen).
            MyPlatform.sdkSwitchAccount(userID, token, loginType);
        }
    }

    // The game's pending login callback, answered once.
    private LoginCallback takeLoginCallback() {
        LoginCallback callback = mLoginCallback;
        mLoginCallback = null;
        return callback;
    }

    @Override
    public void init(Activity activity) {
        // Kept for getLogoType, which reads it later.
        mActivity = activity;
        CabbageSDK.getsInst().setCabbageSDKCallback(mCabbageCallback);
        CabbageSDK.getsInst().onCreate(activity);

        BuglyHelper.init(activity);
        // Read after CabbageSDK.onCreate, which fills the CabbageSDKAPP values.
        BuglyHelper.setAppChannel(CabbageSDKAPP.thirdChannelFlag);
        BuglyHelper.setAppVersion(AppUtils.getAppVersionName(activity));
    }

    @Override
    public void doLogin(String param, LoginCallback callback) {
        // A callback still waiting from an earlier login or switch is dropped and never answered.
        mLoginCallback = callback;
        CabbageSDK.getsInst().login();
    }

    @Override
    public void doSwitchAccount(String param, LoginCallback callback) {
        mLoginCallback = callback;
        // The flag is set before logout, so the LOGOUT_SUCCESS that follows triggers the new
        // login.
        mSwitching = true;
        CabbageSDK.getsInst().logout();
    }

    @Override
    public void doPay(String otherParams, PayCallback callback) throws JSONException {
        // Every order field becomes a Bundle entry of the same name; role_level is read as an int.
        JSONObject order = new JSONObject(otherParams);
        Bundle bundle = new Bundle();
        Iterator<String> keys = order.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (key.equals("role_level")) {
                // Example: {"amount":"600","role_level":12} gives amount as the string 600 and
                // role_level as the int 12. getInt throws JSONException when role_level is not a
                // number.
                bundle.putInt(key, order.getInt(key));
            } else {
                bundle.putString(key, order.getString(key));
            }
        }
        // Any JSONException from parsing has already left the method before this line, so a bad
        // order leaves a pending pay callback in place.
        mPayCallback = callback;
        CabbageSDK.getsInst().pay(bundle);
    }

    @Override
    public void createUinfo(JSONObject roleInfo) {
        CabbageSDKACHV achv = getACHV(roleInfo, 1);
        // Creation time is in whole Unix seconds: 1234567 ms becomes 1234.
        achv.setRoleCTime(String.valueOf(System.currentTimeMillis() / 1000));
        CabbageSDK.getsInst().submitACHV(achv);
    }

    @Override
    public void submitUinfo(JSONObject roleInfo) {
        // Data type 2, with no role times set.
        CabbageSDK.getsInst().submitACHV(getACHV(roleInfo, 2));
    }

    /**
     * Missing role fields become an empty string, or level 0, through optString and optInt.
     * openUID is the last logged-in account and is empty before any login. Both times start empty;
     * only createUinfo fills one.
     */
    private CabbageSDKACHV getACHV(JSONObject roleInfo, int dataType) {
        CabbageSDKACHV achv = new CabbageSDKACHV();
        achv.setDataType(dataType);
        achv.setServerID(roleInfo.optString("server_id"));
        achv.setServerName(roleInfo.optString("server_name"));
        achv.setRoleId(roleInfo.optString("role_id"));
        achv.setRoleName(roleInfo.optString("role_name"));
        achv.setLevel(roleInfo.optInt("role_level"));
        achv.setOpenUID(mLoginId);
        achv.setRoleCTime("");
        achv.setRoleLevelMTime("");
        return achv;
    }

    @Override
    public void PlatformDoSdkExit(String param) {
        CabbageSDK.getsInst().exitApp();
    }

    @Override
    public String PlatformIsNeedSdkExit(String param) {
        // Always 1. The exit started by PlatformDoSdkExit ends when EXIT_SUCCESS in
        // mCabbageCallback calls MyPlatform.GameExit.
        return "1";
    }

    @Override
    public String getPlatformChannel(String param) {
        return CabbageSDKAPP.thirdChannelID;
    }

    @Override
    public String getPlatformName(String param) {
        return CabbageSDKAPP.thirdChannelFlag;
    }

    @Override
    public String getLogoType(String param) {
        // Needs init to have run first, since mActivity is null before it.
        return String.valueOf(MyPlatform.getChannel(mActivity));
    }

    @Override
    public String getMainServerUrl() {
        return CabbageConf.serverUrl;
    }

    @Override
    public String getTalkingDataChannel() {
        return CabbageSDKAPP.thirdChannelFlag;
    }

    @Override
    public void onStart(Activity activity) {
        CabbageSDK.getsInst().onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        CabbageSDK.getsInst().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        CabbageSDK.getsInst().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        CabbageSDK.getsInst().onStop(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        CabbageSDK.getsInst().onRestart(activity);
    }

    @Override
    public void onDestory(Activity activity) {
        CabbageSDK.getsInst().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // The SDK's onNewIntent and onActivityResult take no activity, so the activity argument
        // goes unused here.
        CabbageSDK.getsInst().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        CabbageSDK.getsInst().onActivityResult(requestCode, resultCode, data);
    }
}
