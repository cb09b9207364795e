/*
 * Bridges the Unity game and the Android side. Unity calls the static string-in, string-out
 * methods, and results that arrive later, such as login, account switch and payment outcomes, are
 * sent back through doCallback with UnityPlayer.UnitySendMessage. Requests arrive as JSON text
 * whose "callback" value has the form "Object:Method", and doCallback splits that into the target
 * object and method. Most account, payment and lifecycle work goes to the PlatformHelperBase held
 * in sPlatformHelper, and role details also go to TalkingDataHelper. All members share static
 * state, so Init must run first: it stores the activity, shows a splash view, starts push and
 * analytics, and creates the helper that nearly every later call dereferences; gameInitSuccess
 * then hides the splash and records the start-up time.
 */
package com.almevia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.getui.push.CustomIntentService;
import com.getui.push.CustomPushService;
import com.igexin.sdk.PushManager;
import com.almevia.jedidata.JediData;
import com.unity3d.player.UnityPlayer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Locale;

import jedi.cabbagesdk.module.CabbageSDK;
import jedi.cabbagesdk.module.bean.CabbageSDKAPP;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPlatform {
    /**
     * Set once in Init; every Platform* call that delegates reads it, so calling one before Init
     * throws a NullPointerException.
     */
    public static PlatformHelperBase sPlatformHelper;
    /**
     * Activity saved by Init and used as the Context for dialogs, intents, clipboard, assets and
     * device lookups.
     */
    public static Activity sActivity;

    /**
     * Push client id stored by setDeviceID; getDevicePushId returns the empty string until that
     * runs.
     */
    private static String deviceID = "";
    /**
     * Last clipboard text read on the UI thread; getClipBoardString returns this cached value.
     */
    private static String clipBoardString = "";

    public static String exit = "1";
    /**
     * Pixel height of the soft keyboard measured by the layout listener; stays 0 until the
     * keyboard has first been seen.
     */
    public static int keyboardHeight = 0;
    /**
     * Visibility seen on the previous layout pass, so the height is taken only on a change from
     * hidden to shown.
     */
    public static boolean isVisiableForLast = false;
    public static boolean isGameInited = false;

    /**
     * Wall-clock time at Init, the start point for the start-up duration.
     */
    private static long sLaunchTimeMillis;
    /**
     * Milliseconds from Init to gameInitSuccess; 0 until the game reports it is ready.
     */
    private static long sInitTimeMillis;

    public static ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = null;

    /**
     * Splash view added by Init and hidden by gameInitSuccess; stays null if Init never ran.
     */
    private static View sViewSplash = null;


    /**
     * Tells Unity to run Main.DoExitGame with an empty message; the JSON literal is parsed so the
     * same "callback" lookup serves here as for requests coming from Unity.
     */
    public static void GameExit() {
        JSONObject jsonObject;
        try {
            jsonObject = getJsonObjectFromString("{\"callback\":\"Main:DoExitGame\",\"otherParams\":\"\"}");
            String check = jsonObject.getString("callback");
            doCallback(check, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void Init(Activity activity) {
        // Taken first so the time measured in gameInitSuccess covers everything Init does below.
        sLaunchTimeMillis = System.currentTimeMillis();
        sActivity = activity;

        // Added before the SDK setup below so the splash covers the screen while that setup runs.
        addSplashView(sActivity);

        // 个推消息通道
        PushManager.getInstance().initialize(sActivity, CustomPushService.class);
        // Registers CustomIntentService for push events once the push service has been started on
        // the line above.
        PushManager.getInstance().registerPushIntentService(sActivity, CustomIntentService.class);

        // The helper must exist before TalkingDataHelper.init, which asks it for the analytics
        // channel.
        sPlatformHelper = new PlatformHelper();
        sPlatformHelper.init(sActivity);
        TalkingDataHelper.init(activity, sPlatformHelper.getTalkingDataChannel());

        // Deletes the download file kept by AppUpdate at start-up.
        new AppUpdate(activity).delDownloadFile();

        // Starts JediData with a fixed id string and the third-party channel flag from
        // CabbageSDKAPP.
        JediData.init(activity, "CN-p16s", CabbageSDKAPP.thirdChannelFlag,false);
    }

    public static String PlatformInit(String param)
    {
        return null;
    }

    public static String PlatformLogin(String param) throws Exception {
        // A missing "callback" key throws JSONException out to the caller. A failed login is
        // logged, and Unity receives code 0 with msg.
        JSONObject jsonObject = getJsonObjectFromString(param);
        // Declared final so the anonymous callback below can capture it; the result reaches Unity
        // after this method has already returned null.
        final String callbackStr = jsonObject.getString("callback");

        sPlatformHelper.doLogin(param, new LoginCallback() {
            @Override
            public void loginSuccess(String userID, String token, String loginType) {
                // Success payload for Unity: code 1, the user id as login_id, the token as
                // login_session, login_type, and msg "success".
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", 1);
                    jsonObject.put("login_id", userID);
                    jsonObject.put("login_session", token);
                    jsonObject.put("login_type", loginType);
                    jsonObject.put("msg", "success");
                    doCallback(callbackStr, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void loginFail(String errorMsg) {
                Log.e("MyPlatform", errorMsg);
                doLoginFailCallback(callbackStr, errorMsg);
            }
        });
        return null;
    }

    /**
     * Failure payload for Unity: {"code":0,"msg":errorMsg}, sent to the same callback that the
     * request named.
     */
    private static void doLoginFailCallback(String callbackStr, String errorMsg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", 0);
            jsonObject.put("msg", errorMsg);
            doCallback(callbackStr, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null instead of throwing when the text is not valid JSON, so callers that go on to
     * read keys fail at that point.
     */
    private static JSONObject getJsonObjectFromString(String jsonContent) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Same flow and payloads as PlatformLogin, but through the helper's account switch; a missing
     * "callback" key throws JSONException to the caller.
     */
    public static String PlatformSwitchAccount(String param) throws JSONException {
        JSONObject jsonObject = getJsonObjectFromString(param);
        final String callbackStr = jsonObject.getString("callback");
        sPlatformHelper.doSwitchAccount(param, new LoginCallback() {
            @Override
            public void loginSuccess(String userID, String token, String loginType) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", 1);
                    jsonObject.put("login_id", userID);
                    jsonObject.put("login_session", token);
                    jsonObject.put("login_type", loginType);
                    jsonObject.put("msg", "success");
                    doCallback(callbackStr, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void loginFail(String errorMsg) {
                Log.e("MyPlatform", errorMsg);
                doLoginFailCallback(callbackStr, errorMsg);
            }
        });
        return null;
    }

    public static String PlatformPay(String param) throws JSONException {
        JSONObject jsonObject = getJsonObjectFromString(param);
        final String callbackStr = jsonObject.getString("callback");
        // Only the "otherParams" value goes to the helper, whereas login gets the whole request;
        // both keys must be present, or JSONException is thrown before any payment starts.
        String otherParams = jsonObject.getString("otherParams");
        sPlatformHelper.doPay(otherParams, new PayCallback() {
            @Override
            public void payFinish(int status, String msg) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The helper's status is passed through unchanged as code, together with its
                    // message.
                    jsonObject.put("code", status);
                    jsonObject.put("msg", msg);
                    doCallback(callbackStr, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        return null;
    }

    public static String PlatformGetChannel(String param) {
        return sPlatformHelper.getPlatformChannel(param);
    }

    public static String PlatformGetName(String param) {
        return sPlatformHelper.getPlatformName(param);
    }

    /**
     * Returns "0" for any input, matching the CoverRelogin entry in getGameConfig.
     */
    public static String PlatformIsCoverRelogin(String param) {
        return "0";
    }

    public static String getMainServerUrl(String param) {
        return sPlatformHelper.getMainServerUrl();
    }

    public static String PlatformDoSdkExit(String param) {
        sPlatformHelper.PlatformDoSdkExit(param);
        return null;
    }


    /**
     * Reads server_id, server_name, role_id and role_level; a missing or non-integer field throws
     * inside the try, so neither TalkingDataHelper nor the helper is updated, and null is still
     * returned.
     */
    public static String PlatformCreateUinfo(String param) {
        try {
            final JSONObject jsonObject = new JSONObject(param);
            String server_id = jsonObject.getString("server_id");
            String server_name = jsonObject.getString("server_name");
            int role_id = jsonObject.getInt("role_id");
            int role_level = jsonObject.getInt("role_level");

            // TalkingData
            TalkingDataHelper.setAccount(String.format("%s_%d", server_id, role_id));
            TalkingDataHelper.setGameServer(server_name);
            TalkingDataHelper.setLevel(role_level);

            sPlatformHelper.createUinfo(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same parsing and analytics updates as PlatformCreateUinfo, then the helper's submitUinfo
     * instead of createUinfo.
     */
    public static String PlatformSubmitUinfo(String param) {
        try {
            final JSONObject jsonObject = new JSONObject(param);
            String server_id = jsonObject.getString("server_id");
            String server_name = jsonObject.getString("server_name");
            int role_id = jsonObject.getInt("role_id");
            int role_level = jsonObject.getInt("role_level");

            // TalkingData
            TalkingDataHelper.setAccount(String.format("%s_%d", server_id, role_id));
            TalkingDataHelper.setGameServer(server_name);
            TalkingDataHelper.setLevel(role_level);

            sPlatformHelper.submitUinfo(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String PlatformCompleteGuide(String param) {
        return null;
    }

    /**
     * Returns null without parsing, so the declared JSONException is never thrown from here.
     */
    public static String PlatformLogEvent(String param) throws JSONException {
        return null;
    }

    public static String PlatformIsNeedSdkExit(String param) {
        return sPlatformHelper.PlatformIsNeedSdkExit(param);
    }



    /**
     * 游戏初始化成功后的回调
     *
     * @param param
     * @return
     */
    public static String gameInitSuccess(String param) {
        // Marks the game as ready before the duration is taken and the splash removed.
        isGameInited = true;
        // Example: Init at 1,000 ms and this call at 4,500 ms gives 3,500 ms, which
        // getInitTimeMillis later returns.
        sInitTimeMillis = System.currentTimeMillis() - sLaunchTimeMillis;

        hideSplashView();

        //记录机器信息
        DeviceInfo.logDeviceInfo(sActivity, param);

        return null;
    }

    /**
     * Returns "0" if gameInitSuccess has not run yet.
     */
    public static String getInitTimeMillis(String param) {
        return String.valueOf(sInitTimeMillis);
    }

    public static String onGameLogout(String param) {
        return null;
    }

    /**
     * Sends an empty message to Main.PlatformShareScreenshots in Unity, built the same way as in
     * GameExit.
     */
    public static void ShareScreenshots()
    {
        JSONObject jsonObject;
        try {
            jsonObject = getJsonObjectFromString("{\"callback\":\"Main:PlatformShareScreenshots\",\"otherParams\":\"\"}");
            String check = jsonObject.getString("callback");
            doCallback(check, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void PlatformShareScreenshots(String param) {
        // param is a file path; the bitmap is null when decoding fails and is passed to the
        // capturer as it is.
        Bitmap bitmap = getBitemapFromFile(param);
        CabbageSDK.getsInst().startCapturer(bitmap);
    }

    public static Bitmap getBitemapFromFile(String fileName) {
        Bitmap bitmap = null;

        // RGB_565 uses 2 bytes per pixel and inSampleSize 2 halves each side, so a 1000 x 800
        // image decodes to 500 x 400, about 400,000 bytes.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = 2;

        try {
            // decodeFile returns null for a missing or unreadable file; the catch also turns any
            // thrown exception into null.
            bitmap = BitmapFactory.decodeFile(fileName, options);
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    //获取渠道ID
public static int getChannel(Activity context)
    {
        // Reads the integer meta-data JEDI_LOGO from the app's manifest; it stays 0 when the
        // package lookup fails, and Bundle.getInt gives 0 when the key is absent.
        int logoType = 0;
        PackageManager  packageManager = context.getPackageManager();
        try {
            ApplicationInfo  appInfo = packageManager.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
            logoType = appInfo.metaData.getInt("JEDI_LOGO");

        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    return logoType;
    }

    public static String getAppCountry(String param) {
        return "CN";
    }

    /**
     * 按照key获取遊戲配置值
     *
     * @param key
     * @return
     */

    public static String getGameConfig(String key)
    {
        // key must not be null, since equals is called on it; unknown keys return null, and the
        // flags come back as the strings "1" or "0".
        if(key.equals("Oversea")) // 是否是海外 "1"/"0"
        {
            return "0";
        }
        else if(key.equals("NeedSdkExit")) // 是否需要sdk提供退出页面 "1"/"0"
        {
            return "1";
        }
        else if(key.equals("CoverRelogin")) // 是否需要sdk切换账号时不重启 "1"/"0"
        {
            return "0";
        }
        else if(key.equals("LogoType"))// logo类型，取自渠道配置
        {
            // Comes from the manifest meta-data through getChannel, e.g. JEDI_LOGO 3 returns "3".
            return String.valueOf(getChannel(sActivity));
        }

        return null;
    }

    public static String getSDKConfig(String key) {
        // The same fixed JSON is returned for any key.
        return "{" +
                "\"DefaultLang\":\"zh-CN\"," +
                "\"LangMode\":1" +
                "}";
    }

    public static String doPackageUpdate(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            String url = jsonObject.getString("url");
            int mode = jsonObject.getInt("mode");
            int force = jsonObject.getInt("force");
            String type;
            // Maps the numeric mode to the type string passed to AppUpdate: 1 to "apk", 2 to
            // "web", and anything else, such as 3, to "other".
            if (mode == 1) {
                type = "apk";
            } else if (mode == 2) {
                type = "web";
            } else {
                type = "other";
            }

            AppUpdate app = new AppUpdate(sActivity);
            // force is passed through as the int read above; a missing url, mode or force throws
            // before any update begins, and null is returned either way.
            app.callUpdate(url, type, null, force, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getPlatformOS(String param) {
        return "android";
    }

    public static String getDeviceId(String param) {
        return AppUtils.getDeviceUUID(sActivity);
    }

    public static String getDeviceModel(String param) {
        return AppUtils.getDeviceModel(sActivity);
    }

    public static String getLanguage(String param) {
        return AppUtils.getLanguage();
    }

    public static String getDeviceIdfa(String param) {
        // Always returns the empty string.
        return "";
    }

    public static String getDeviceImei(String param) {
        return AppUtils.getDeviceIMEI(sActivity);
    }

    // 获取logo 类型
    public static String getLogoType(String param) {
        return sPlatformHelper.getLogoType(param);
    }

    public static String PlatformOpenKefu(String jsonStr) {
        try {
            //参数以json形式传过来 需要拼接到url后面
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Each key of the request object becomes an extra query pair, e.g. {"a":"1"} appends
            // "&a=1" after the country value.
            Iterator<String> iterator = jsonObject.keys();
            String jsonKey = "";
            String params_str = "";
            //拼接url后面的参数
            while (iterator.hasNext()) {
                jsonKey = iterator.next();
                params_str += "&" + jsonKey + "=" + jsonObject.getString(jsonKey);
            }
            // Language and country come from the device's default Locale, not from getLanguage.
            String lan = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();

            // Opens the page in the in-app WebView with fixed pid and pltid values, followed by
            // device model, platform name, device id, language, country and the extra pairs.
            openUrlInApp("http://support.example/kefu/client/main.php?" + String.format("pid=p16s&pltid=0&uphone=%s&platform=%s&deviceId=%s&lang=%s&country=%s%s", getDeviceModel(null), PlatformGetName(null), getDeviceId(null), lan, country, params_str));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return null;
    }

    // 监听软键盘的显示，记录软键盘高度
    public static int addOnSoftKeyBoardVisibleListener() {
        // Once a height has been measured no new listener is added, and 0 is returned rather than
        // the stored height.
        if (keyboardHeight > 0) {
            return 0;
        }
        // The decor view spans the whole window, so its visible frame shrinks when the keyboard
        // covers part of it.
        final View decorView = sActivity.getWindow().getDecorView();

        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                // Height of the window area still visible above the keyboard.
                int visibleDeltaH = r.bottom - r.top;

                int screenH = decorView.getHeight();

                boolean isVisible = false;
                double scale = (double) visibleDeltaH / (double) screenH;
                // The keyboard counts as shown when less than 80% of the height is visible, e.g.
                // 1,200 of 2,000 pixels gives 0.6.
                if (scale < 0.80d) {
                    isVisible = true;
                } else {
                    isVisible = false;
                }

                int statusBarHeight = 0;
                try {
                    // Reads the status bar height id by reflection from the internal dimen class;
                    // any failure leaves statusBarHeight at 0, so the measured height then
                    // includes the status bar.
                    Class <?> c = Class.forName("com.android.internal.R$dimen");
                    Object obj = c.newInstance();
                    Field field = c.getField("status_bar_height");
                    int statusBarHeightId = Integer.parseInt(field.get(obj).toString());
                    statusBarHeight = sActivity.getApplicationContext().getResources().getDimensionPixelSize(statusBarHeightId);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                if (isVisible) {
                    if (isVisible != isVisiableForLast) {
                        // Taken only on the change from hidden to shown, e.g. 2,000 - 1,200 - 60 =
                        // 740 pixels.
                        keyboardHeight = screenH - visibleDeltaH - statusBarHeight;
                    }
                }

                // Saved on every pass so the next pass can detect the change.
                isVisiableForLast = isVisible;
            }
        };

        // The listener fires on later layout passes, so the value returned here is the field as it
        // stands at registration, not a new measurement.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        return keyboardHeight;
    }

    //region Device Push Info
    public static void setDeviceID(String id) {
        // Stores the push id and forwards it to JediData; getDevicePushId returns it from then on.
        deviceID = id;
        JediData.setPushId(deviceID);
    }

    public static String getDevicePushId(String param) {
        return deviceID;
    }
    //endregion


    public static String getPackageName(String param) {
        return AppUtils.getPackageName(sActivity);
    }

    public static String openUrl(String url) {
        return null;
    }

    public static String openUrlInApp(String param) {
        // param is the full URL, passed to WebViewActivity as the "url" extra.
        Intent intent = new Intent(sActivity, WebViewActivity.class);
        intent.putExtra("url", param);
        sActivity.startActivity(intent);
        return null;
    }

    public static void onStart(Activity activity) {
        // Lifecycle calls from the game activity are forwarded to the helper, so Init must have
        // run first.
        sPlatformHelper.onStart(activity);
    }

    public static void onPause(Activity activity) {
        // The analytics session is notified before the helper, both here and in onResume.
        TalkingDataHelper.onPause(activity);
        sPlatformHelper.onPause(activity);
    }

    public static void onResume(Activity activity) {
        TalkingDataHelper.onResume(activity);
        sPlatformHelper.onResume(activity);
    }

    public static void onStop(Activity activity) {
        sPlatformHelper.onStop(activity);
    }

    public static void onDestory(Activity activity) {
        sPlatformHelper.onDestory(activity);
    }

    public static void onRestart(Activity activity) {
        sPlatformHelper.onRestart(activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        sPlatformHelper.onNewIntent(activity, intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        sPlatformHelper.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Copies the bundled asset AssetBundle.zip to the given file path; FileOutputStream replaces
     * any existing file there.
     */
    static public void copyAssetBundleZip(String assetBundleZipFileName) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = sActivity.getAssets().open("AssetBundle.zip");
            out = new FileOutputStream(assetBundleZipFileName);


            // Copies in 2,048-byte chunks until read returns -1, writing only len bytes of each
            // chunk because the last read is usually shorter.
            byte[] buf = new byte[2048];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);

            }
            out.flush();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // Both streams are closed in finally so that a failed copy does not leave them open.
            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }


    public static String getClipBoardString(String param) {
        // 在UI线程读取剪贴板，结果在下次调用时返回
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the first clip item's text is kept; an empty clipboard or a non-text item
                // leaves the previous value in place, so the very first call returns the empty
                // string.
                ClipboardManager cmb = (ClipboardManager) sActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = cmb.getPrimaryClip();
                if (clipData != null) {
                    ClipData.Item clipItem = clipData.getItemAt(0);
                    if (clipItem != null && clipItem.getText() != null) {
                        clipBoardString = clipItem.getText().toString();
                    }
                }
            }
        });

        return clipBoardString;
    }

    // callback 需要调用的unity3d的函数
    private static void doCallback(String callbackStr, String info) {
        // Splits "Object:Method" on colons, e.g. "Main:OnRelogin" sends info to method OnRelogin
        // on object Main; anything after a second colon is ignored, and a string without a colon
        // is logged and dropped.
        String[] callback = callbackStr.split(":");
        if (callback.length < 2) {
            Log.e("MyPlatform", "callback str:" + callbackStr + " error");
            return;
        }
        UnityPlayer.UnitySendMessage(callback[0], callback[1], info);
    }

    // 将字符串中的callback参数单独取出来回调unity中对应的函数
    public static void doCallbackWithParams(String paramStr, String info) {
        // Lets code outside the Unity bridge reply to the callback named in a request string,
        // sending info as the message.
        JSONObject jsonObject = getJsonObjectFromString(paramStr);
        try {
            String checkStr = jsonObject.getString("callback");
            doCallback(checkStr, info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same payload as a login success, but to Main.OnRelogin rather than to a callback
     * named by Unity.
     */
    public static void sdkSwitchAccount(String userID, String token, String loginType) {
        try {
            JSONObject jsonObject = getJsonObjectFromString("{\"callback\":\"Main:OnRelogin\",\"otherParams\":\"\"}");
            final String callbackStr = jsonObject.getString("callback");

            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("code", 1);
                jsonData.put("login_id", userID);
                jsonData.put("login_session", token);
                jsonData.put("login_type", loginType);
                jsonData.put("msg", "success");
                doCallback(callbackStr, jsonData.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a cancelable dialog whose title and message are centred TextViews of 23 and 18 sp;
     * the negative button has no listener, so pressing it just closes the dialog.
     */
    private static void showAlertView(String title, String msg) {
        TextView titleTv = new TextView(sActivity);
        titleTv.setText(title);
        titleTv.setPadding(10, 10, 10, 10);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setTextSize(23);

        TextView msgTv = new TextView(sActivity);
        msgTv.setText(msg);
        msgTv.setPadding(10, 10, 10, 10);
        msgTv.setGravity(Gravity.CENTER);
        msgTv.setTextSize(18);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(sActivity);
        alertBuilder.setCustomTitle(titleTv);
        alertBuilder.setView(msgTv);
        alertBuilder.setCancelable(true);
        alertBuilder.setNegativeButton("\u0237\ufffd\ufffd", null);
        alertBuilder.create().show();
    }

    private static void addSplashView(final Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Looks up the layout id by name through AppUtils and adds the view on top of the existing
        // content.
        sViewSplash = inflater.inflate(AppUtils.getLayoutId(activity, "activity_splash"), null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        activity.addContentView(sViewSplash, layoutParams);
    }

    private static void hideSplashView() {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // View changes must run on the UI thread; sViewSplash must already have been set
                // by Init.
                sViewSplash.setVisibility(View.GONE);
            }
        });
    }
}
