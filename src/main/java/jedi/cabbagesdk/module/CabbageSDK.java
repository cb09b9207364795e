/*
 * Bridges a game and a channel client SDK through a lazily created singleton, and reports every
 * outcome to the game through one CabbageSDKCallback. onCreate must run first: it requests
 * manifest permissions, copies manifest meta-data and device details into static CabbageSDKAPP
 * fields, initializes the client, registers resultCallback and starts a five-second polling loop
 * that runs until activation. The other lifecycle and action methods forward to the client. Its
 * results return through resultCallback, and for login and payment the game server is asked to
 * confirm before a JSON result goes to the game.
 */
package jedi.cabbagesdk.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import channel.ty.sdk.CabbageClientSDK;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.jedi.cabbagesdk.base.CabbageSDKListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jedi.cabbagesdk.module.bean.CabbageSDKAPP;
import jedi.cabbagesdk.module.callback.CabbageSDKCallback;
import jedi.cabbagesdk.module.conf.CabbageConf;
import jedi.cabbagesdk.module.http.CabbageClientParams;
import jedi.cabbagesdk.module.http.CabbageGameReport;
import jedi.cabbagesdk.module.http.CabbageHttp;
import jedi.cabbagesdk.module.model.CabbageSDKACHV;
import jedi.cabbagesdk.module.util.CabbageGetImeiUtil;
import jedi.cabbagesdk.module.util.CabbageLog;
import jedi.cabbagesdk.module.util.CabbageUtil;
import jedi.cabbagesdk.module.view.CabbageWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class CabbageSDK implements BaseCabbageSDK, SDKActivityLifecycle {

    /**
     * Declared volatile so the double-checked locking in getsInst never hands another thread a
     * partly constructed instance.
     */
    private static volatile CabbageSDK sInst;
    /**
     * Set at the end of onCreate. It is the Activity used to start the payment web page and to
     * move doCpPayCallback onto the UI thread, so both need onCreate to have run.
     */
    public static Activity uiActivity;


    /**
     * Replaced with a fresh Properties object on each getProperty call that finds the channel
     * properties resource.
     */
    private Properties props;
    private CabbageClientSDK mClientSDK;
    /**
     * Starts empty and is replaced in onCreate by the fixed-size list that Arrays.asList returns,
     * so it can be read but not added to.
     */
    private List<String> mPermissions = new ArrayList<>();
    /**
     * Holds the Activity given to onCreate. getPermissions casts it back to Activity, and
     * showDebugUI builds dialogs on it, so it must really be an Activity.
     */
    private static Context mContext;
    private Handler mHandler;
    /**
     * The activation polling task. It reposts itself on mHandler, and both the task itself and
     * onDestroy remove it.
     */
    private Runnable runnable;
    /**
     * Receives every result string and JSON payload; set through setCabbageSDKCallback.
     */
    private CabbageSDKCallback sdkCallbackToCP;
    /**
     * Filled by getPermissions with the requested permissions minus the excluded ones; nothing in
     * this class ever clears it.
     */
    private List<String> permissionsToRequest = new ArrayList<>();
    private ApplicationInfo appInfo;

    /**
     * Set true after the server confirms a login or a payment, and false on login failure, logout
     * or account switch.
     */
    private boolean isLoginSuccess = false;

    /**
     * Takes the class lock only while no instance exists; the second null check stops two racing
     * threads from each building one.
     */
    public static CabbageSDK getsInst() {
        if (sInst == null) {
            synchronized (CabbageSDK.class) {
                if (sInst == null) {
                    sInst = new CabbageSDK();
                }
            }
        }
        return sInst;
    }


    @Override
    public void onCreate(Activity activity) {
        // Assigned before anything else because the permission lookup, client init and device
        // queries below all read mContext.
        mContext = activity;
        // Runtime permission prompts apply only on API 23 and above, and only when the app targets
        // above API 22; otherwise permissions are granted at install time and this block is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                mContext.getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
            PackageManager pm = mContext.getPackageManager();
            try {
                // GET_PERMISSIONS is needed for requestedPermissions to be filled. When the
                // manifest requests nothing that array is null, Arrays.asList throws
                // NullPointerException, and the empty catch leaves mPermissions empty.
                PackageInfo packInfo = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_PERMISSIONS);
                String[] permissions = packInfo.requestedPermissions;
                mPermissions = Arrays.asList(permissions);
            } catch (Exception e) {
            }
            // Runs even if the lookup failed, so the request may be made with an empty list.
            getPermissions();
        }

        try{
            // GET_META_DATA is needed for metaData to be populated. String.valueOf turns a missing
            // key into the text "null"; for example, no CABBAGE_DEBUG_UI_SHOW entry gives "null",
            // which never equals "true", so the debug dialogs stay off.
            appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            CabbageSDKAPP.thirdChannelID = String.valueOf( appInfo.metaData.get("THIRD_CHANNEL_APP_ID"));
            CabbageSDKAPP.thirdChannelFlag = String.valueOf(appInfo.metaData.get("THIRD_CHANNEL_NAME"));
            Log.d("DU","third channel=" + CabbageSDKAPP.thirdChannelFlag );
            CabbageSDKAPP.packageName = activity.getPackageName();
            CabbageSDKAPP.appKey = String.valueOf( appInfo.metaData.get("CABBAGE_APPKEY"));
            CabbageSDKAPP.gameID = String.valueOf( appInfo.metaData.get("CABBAGE_GAME_ID"));
            // Compared with "true" in submitACHV and after a confirmed login to decide whether to
            // show debug dialogs.
            CabbageSDKAPP.is_show_debug_ui = String.valueOf( appInfo.metaData.get("CABBAGE_DEBUG_UI_SHOW"));
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // getProperty gives null when the properties resource or the key is absent, which selects
        // "9999". It gives an empty string after an IOException, and that empty string is kept as
        // the package id.
        String packId = getProperty("package_id");
        if (packId == null) {
            packId = "9999";
        }
        CabbageSDKAPP.packageId = packId;
        // The client is initialized, and resultCallback registered, before uiActivity is stored
        // and before any login, pay or exit call can reach the client.
        mClientSDK = CabbageClientSDK.getInstance();
        mClientSDK.init(mContext);
        mClientSDK.setCabbageSDKListener(resultCallback);
        uiActivity = activity;
        CabbageSDKAPP.mac = CabbageUtil.getLocalMacAddress(mContext);
        CabbageSDKAPP.uuid = CabbageUtil.getUniquePsuedoID();// 获取随机标识，用于确定设备
        CabbageSDKAPP.ip = CabbageUtil.getPhoneIp();
        CabbageSDKAPP.serial = CabbageUtil.getSerialNumber();// 获取设备系列号，用于确定设备
        CabbageSDKAPP.androidID = CabbageUtil.getAndroidID(mContext);//获取Android ID
        // IMEI lookup falls back in order: first slot, then second slot, then MEID. Each step runs
        // only while the value so far is null or empty.
        CabbageSDKAPP.imei = CabbageGetImeiUtil.getImei1(mContext);//获取设备imei
        if (CabbageSDKAPP.imei == null || CabbageSDKAPP.imei.isEmpty()){
            CabbageSDKAPP.imei = CabbageGetImeiUtil.getImei2(mContext);//获取设备imei
        }
        if (CabbageSDKAPP.imei == null || CabbageSDKAPP.imei.isEmpty()){
            CabbageSDKAPP.imei = CabbageGetImeiUtil.getMeid(mContext);//获取设备imei
        }
        // device_num takes whatever identifier the fallback chain ended with, which may still be
        // null or empty.
        CabbageSDKAPP.device_num = CabbageSDKAPP.imei;
        CabbageSDKAPP.device_os = CabbageUtil.getSystemModel();
        CabbageSDKAPP.device_system = CabbageUtil.getSystemVersion();
        CabbageSDKAPP.device_factory = CabbageUtil.getDeviceBrand();
        CabbageSDKAPP.device_screen = CabbageUtil.getScreenSize(mContext);
        CabbageSDKAPP.net_work = CabbageUtil.isWifiOrMobile(mContext);
        CabbageSDKAPP.sPromoter = "";
        CabbageSDKAPP.sChannel = "";
        // First activation report. checkPhonePermission can send it again once READ_PHONE_STATE is
        // granted.
        CabbageGameReport.reportFirstActivation(mContext);


        // A no-argument Handler binds to the calling thread's Looper, so onCreate must run on a
        // thread that has one. The two looper logs in the task show which thread that is.
        mHandler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                Log.d("devuser" , "getMainLooper =" + Looper.getMainLooper());
                Log.d("devuser" , "myLooper =" + Looper.myLooper());
                //定时执行的代码
                if (!CabbageSDKAPP.isActivation.equals("1")){
                    CabbageUtil.loopingMechanism(mContext);
                    mHandler.postDelayed(this, 5*1000);
                }else {
                    mHandler.removeCallbacks(runnable);
                }

            }
        };
        // The first check runs as soon as the handler's queue reaches it, not after a delay.
        mHandler.post(runnable);

    }


    /**
     * Repeats the activation report only when READ_PHONE_STATE has been granted.
     */
    private void checkPhonePermission() {
        if(XXPermissions.isHasPermission(mContext, "android.permission.READ_PHONE_STATE")){
            CabbageGameReport.reportFirstActivation(mContext);
        }
    }

    private void getPermissions() {
        //需要检测的全部权限
        for (int i = mPermissions.size() - 1; i >= 0; i--) {
            String temp = mPermissions.get(i);
            if (!"android.permission.SYSTEM_ALERT_WINDOW".equals(temp) &&
                    !"android.permission.INSTALL_PACKAGES".equals(temp) &&
                    !"android.permission.MOUNT_UNMOUNT_FILESYSTEMS".equals(temp)) {
                permissionsToRequest.add(temp);
            }
        }
        // The cast requires the context stored by onCreate to be an Activity. The outcome arrives
        // asynchronously through the OnPermission callbacks below.
        XXPermissions.with((Activity) mContext)
                .permission(permissionsToRequest)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        // all is true only when every requested permission was granted; otherwise
                        // a different toast notes that some were not.
                        if(all){
                            Toast.makeText(mContext, "获取权限成功", Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(mContext, "获取权限成功，部分权限未正常授予", Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        // never means at least one permission was permanently denied, so the only
                        // way forward is the app settings screen opened below.
                        if(never){
                            for (int i = 0; i < denied.size(); i++) {
                                Log.d("XCC","denied =" + denied.get(i));
                            }
                            Toast.makeText(mContext, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
                            XXPermissions.gotoPermissionSettings(mContext);
                        }else{
                            // Temporary denial: only an overlay-permission denial is logged, and
                            // the user is warned that features may be affected.
                            for (int i = 0; i < denied.size(); i++) {
                                if (denied.get(i).equals("android.permission.SYSTEM_ALERT_WINDOW")){
                                    Log.d("XCC","denied =" + denied.get(i));
                                }
                            }
                            Toast.makeText(mContext, "权限未授予会影响游戏功能", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * Every lifecycle forwarder dereferences mClientSDK, which is null until onCreate has run.
     */
    @Override
    public void onStart(Activity activity) {
        mClientSDK.onStart();
    }

    @Override
    public void onResume(Activity activity) {
        mClientSDK.onResume();
    }

    @Override
    public void onPause(Activity activity) {
         mClientSDK.onPause();
    }

    @Override
    public void onStop(Activity activity) {
          mClientSDK.onStop();
    }

    @Override
    public void onRestart(Activity activity) {
        mClientSDK.onRestart();
    }

    @Override
    public void onDestroy(Activity activity) {
         // Stops the client, drops the result listener and cancels any pending activation poll, so
         // no callback arrives after destruction.
         mClientSDK.onDestroy();
         mClientSDK.unRegisterCabbageSDKListener();
         mHandler.removeCallbacks(runnable);
    }

    @Override
    public void onNewIntent(Intent intent) {
         mClientSDK.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mClientSDK.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Returns at once. The outcome arrives later in resultCallback as LOGIN_SUCCESS or LOGIN_FAIL,
     * and success is first confirmed with the game server.
     */
    @Override
    public void login() {
        mClientSDK.doLogin();
    }

    @Override
    public void logout() {
        mClientSDK.doLogout();
    }

    /**
     * Two-stage payment: the game server creates an order from the bundle, then the reply either
     * opens a web payment page or passes the enriched bundle to the client. The caller's bundle is
     * modified in place.
     */
    @Override
    public void pay(Bundle bundle) {

       CabbageHttp cabbageHttp = new CabbageHttp();
        CabbageLog.debug("JEDI_XCC", "CABBAGE_SDK_PAY : https://server.example/api/pay/create");
       cabbageHttp.sendGet(CabbageConf.serverUrl + "/api/pay/create", CabbageClientParams.getPayData(bundle), 1, new CabbageSDKCallback() {
           @Override
           public void onResult(String action, JSONObject response) {
               switch (action) {
                   case "HTTP_REQUEST_SUCCESS":
                       if (response!=null){
                           try {
                               // The HTTP layer wraps the body as a string under "content", so it
                               // has to be parsed a second time to reach code, msg and data.
                               JSONObject rootObject = new JSONObject(response.getString("content"));
                               int code = rootObject.getInt("code");
                               String msg = rootObject.getString("msg");
                               CabbageLog.debug("JEDI_XCC", "create_pay_code :"+code);
                               CabbageLog.debug("JEDI_XCC", "create_pay_msg :"+msg);
                               // Code -1 and any code other than 0 both end in PAY_FAIL with the
                               // server's JSON object; they differ only in what is logged.
                               if (code == -1) {
                                   CabbageLog.debug("JEDI_XCC", "获取服务端数据失败 ：" + msg);
                                   sdkCallbackToCP.onResult("PAY_FAIL", rootObject);
                               } else if (code==0) {
                                   CabbageLog.debug("JEDI_XCC", "获取服务端数据成功 ：" + rootObject.toString());
                                   // getString throws JSONException when a key is absent, and the
                                   // catch below turns that into PAY_FAIL. So sdk_info,
                                   // jh_trade_no, jh_callback_url and switch_pay must all be
                                   // present in data.
                                   if (new JSONObject(rootObject.getString("data")).getString("sdk_info")!=null){
                                       bundle.putString("sdk_info",new JSONObject(rootObject.getString("data")).getString("sdk_info").toString());
                                   }
                                   bundle.putString("jh_trade_no",new JSONObject(rootObject.getString("data")).getString("jh_trade_no"));
                                   bundle.putString("jh_callback_url",new JSONObject(rootObject.getString("data")).getString("jh_callback_url"));

                                   // A switch_pay of 1 opens CabbageWebView with switch_pay_url
                                   // passed under "url". Any other value, for example 0, sends the
                                   // bundle, now carrying the trade number and callback URL, to
                                   // the client's doPay.
                                   int can_switch = new JSONObject(rootObject.getString("data")).getInt("switch_pay");
                                   Log.d("XCC_UC", "can_switch =" + can_switch);
                                   if (can_switch == 1){
                                       String url = new JSONObject(rootObject.getString("data")).getString("switch_pay_url");
                                       Intent webIntent = new Intent(uiActivity, CabbageWebView.class);
                                       Bundle bundle_url = new Bundle();
                                       bundle_url.putString("url" ,url);
                                       webIntent.putExtras(bundle_url);
                                       // This path sends nothing to sdkCallbackToCP itself;
                                       // doCpPayCallback is the public way to report such an
                                       // outcome.
                                       uiActivity.startActivity(webIntent);

                                   }else {
                                       Log.d("XCC_UC", "doPay");
                                       mClientSDK.doPay(bundle);
                                   }


                               }else{
                                   CabbageLog.debug("JEDI_XCC", "请求错误 {" + msg +":"+code +"}");
                                   sdkCallbackToCP.onResult("PAY_FAIL", rootObject);
                               }
                           } catch (JSONException e) {
                               e.printStackTrace();
                               // A parse failure is reported as PAY_FAIL with result "-1" and the
                               // exception message as msg.
                               Map<String, String> resultMap = new HashMap<>();
                               resultMap.put("result", "-1");
                               resultMap.put("msg", e.getMessage());
                               sdkCallbackToCP.onResult("PAY_FAIL", new JSONObject(resultMap));
                           }
                       }

                       break;
                   case "HTTP_REQUEST_FAIL":
                       // Forwards the HTTP layer's failure object unchanged; response must be
                       // non-null here because toString is called on it.
                       CabbageLog.debug("JEDI_XCC", "支付数据发送失败" + " :" + response.toString());
                       sdkCallbackToCP.onResult("PAY_FAIL", response);
                       break;


               }
           }

       });

    }


    @Override
    public void submitACHV(CabbageSDKACHV sdkachv) {

        Bundle bundle = new Bundle();
        String roleId = sdkachv.getRoleId();
        String roleName = sdkachv.getRoleName();
        String serverName = sdkachv.getServerName();
        String serverID = sdkachv.getServerID();
        String roleCTime = sdkachv.getRoleCTime();
        String openUID = sdkachv.getOpenUID();
        String roleLevelMTime = sdkachv.getRoleLevelMTime();
        int  level= sdkachv.getLevel();
        int dataType = sdkachv.getDataType();

        // is_show_debug_ui is set in onCreate, at worst to "null", so it must have run before this
        // call.
        if (CabbageSDKAPP.is_show_debug_ui.equals("true")){

            String type = null;
            // Maps dataType 1 to 5 to a dialog title; for example, 3 gives the level-up title. Any
            // other value leaves the title null.
            switch (dataType){
                case 1:
                    type = "创建角色";
                    break;
                case 2:
                    type = "角色登录";
                    break;
                case 3:
                    type = "角色升级";
                    break;
                case 4:
                    type = "元宝变更";
                    break;
                case 5:
                    type = "登出游戏";
                    break;
            }
            showDebugUI(type,"角色Id =" + roleId + "\n角色名 =" + roleName  +"\n服务器名 =" +  serverName +
                    "\n服务器ID =" + serverID + "\n角色创建时间 =" + roleCTime + "\n角色openuid =" + openUID + "\n角色升级时间 =" +  roleLevelMTime + "\n角色等级 =" + level) ;

        }


        bundle.putString("openUID" , openUID);
        bundle.putString("role_id" , roleId);
        bundle.putString("roleName" , roleName);
        // All numbers travel as strings; level 12 becomes "12", and dataType becomes event_type.
        bundle.putString("role_level" , String.valueOf(level));
        bundle.putString("serverName" , serverName);
        bundle.putString("server_id" , serverID);
        bundle.putString("register_time" , roleCTime);
        bundle.putString("level_time" , roleLevelMTime);
        bundle.putString("event_type", String.valueOf(dataType));
        // The game server report is made before the client submit, and both get the same role
        // data.
        CabbageGameReport.reportGameData(sdkachv);
        mClientSDK.doSubmitACHV(bundle);
    }

    /**
     * Every result path except doCpPayCallback calls this listener directly, so it must be set
     * before any login, pay, exit or capture result can arrive.
     */
    public void setCabbageSDKCallback(CabbageSDKCallback callback) {
        sdkCallbackToCP = callback;
    }

    /**
     * Writes a static flag in CabbageConf that is shared by the whole SDK.
     */
    public void isShowLog(boolean isShow) {
        CabbageConf.showLog = isShow;

    }


    public CabbageClientSDK getmClientSDK() {
        return mClientSDK;
    }


    @Override
    public void exitApp() {
        mClientSDK.doExitApp();
    }



    /**
     * Turns the client's result strings into results for the game. Most names pass through
     * unchanged. LOGIN_SUCCESS, and PAY_SUCCESS when the client holds a server pay result, first
     * make an HTTP round trip, and their final result comes from that reply.
     */
    private CabbageSDKListener resultCallback = new CabbageSDKListener(){

        @Override
        public void onCallBack(String rsp, Bundle bundle) {
            switch (rsp) {
                case "EXIT_SUCCESS":
                    CabbageLog.debug("JEDI_XCC","EXIT_SUCCESS");
                    Map<String, String> exitMap = new HashMap<String, String>();
                    // The exit_existed value from the client is the only field in the exit
                    // payload.
                    exitMap.put("exit_existed", bundle.getString("exit_existed"));
                    Log.d("XCC", "exitMap = " + bundle.getString("exit_existed"));
                    sdkCallbackToCP.onResult("EXIT_SUCCESS", new JSONObject(exitMap));
                    break;

                case "EXIT_FAIL":
                    CabbageLog.debug("JEDI_XCC","EXIT_FAIL");
                    sdkCallbackToCP.onResult("EXIT_FAIL", null);
                    break;

                case "SWITCH_ACCOUNT_FAIL":
                    CabbageLog.debug("JEDI_XCC","SWITCH_ACCOUNT_FAIL");
                    sdkCallbackToCP.onResult("SWITCH_ACCOUNT_FAIL", null);
                    break;

                case "SWITCH_ACCOUNT_SUCCESS":
                    // Switching account and logging out both clear the login flag before notifying
                    // the game.
                    isLoginSuccess = false;
                    CabbageLog.debug("JEDI_XCC", "SWITCH_ACCOUNT_SUCCESS");
                    sdkCallbackToCP.onResult("SWITCH_ACCOUNT_SUCCESS", null);
                    break;

                case "LOGOUT_FAIL":
                    CabbageLog.debug("JEDI_XCC", "LOGOUT_FAIL ");
                    sdkCallbackToCP.onResult("LOGOUT_FAIL", null);
                    break;


                case "LOGOUT_SUCCESS":
                    isLoginSuccess = false;
                    CabbageLog.debug("JEDI_XCC", "LOGOUT_SUCCESS ");
                    sdkCallbackToCP.onResult("LOGOUT_SUCCESS", null);
                    break;

                // In this result, msg carries the client's transNo, not a message text.
                case "PAY_FAIL": {
                    CabbageLog.debug("JEDI_XCC","PAY_FAIL =" + bundle.getString("transNo"));
                    Map<String, String> resultMap = new HashMap<>();
                    resultMap.put("result", bundle.getString("result"));
                    resultMap.put("msg", bundle.getString("transNo") );
                    sdkCallbackToCP.onResult("PAY_FAIL", new JSONObject(resultMap));
                    break;
                }
                case "PAY_SUCCESS":{
                    // When the client holds a server pay result, the outcome is confirmed through
                    // the client callback endpoint. Otherwise success is reported at once, with
                    // transNo as msg.
                    Bundle payResult =  CabbageClientSDK.getInstance().serverPayResult();
                    if (payResult != null ){
                        CabbageHttp cabbageHttp = new CabbageHttp();
                        cabbageHttp.sendGet(CabbageConf.serverUrl + "/api/pay/client_callback", CabbageClientParams.questPayResult(payResult), 1, new CabbageSDKCallback() {
                            @Override
                            public void onResult(String action, JSONObject jsonObject) {
                                // Only HTTP_REQUEST_SUCCESS is handled, so a failed confirmation
                                // request or a parse error sends nothing to the game.
                                switch (action) {
                                    case "HTTP_REQUEST_SUCCESS":
                                        if (jsonObject != null) {
                                            try {
                                                JSONObject rootObject = new JSONObject(jsonObject.getString("content"));
                                                int code = rootObject.getInt("code");
                                                Log.d("XCC_YYB", "code =" + code);
                                                CabbageLog.debug("quest_result", "quest_result =" + code);
                                                CabbageLog.debug("quest_result", "quest_result_data =" + rootObject.getString("data"));
                                                String msg = rootObject.getString("msg");
                                                Log.d("XCC_YYB", "msg =" + msg);
                                                // A nonzero server code becomes PAY_FAIL carrying
                                                // that code. Code 0 becomes PAY_SUCCESS with result
                                                // "0" and the server's msg.
                                                if (code != 0) {
                                                    CabbageLog.error("获取服务端数据失败 ：" + msg);
                                                    Map<String, String> resultMap = new HashMap<>();
                                                    resultMap.put("result", String.valueOf(code));
                                                    resultMap.put("msg", msg);
                                                    sdkCallbackToCP.onResult("PAY_FAIL", new JSONObject(resultMap));
                                                } else if (code == 0) {
                                                    Map<String, String> resultMap = new HashMap<>();
                                                    resultMap.put("result", "0");
                                                    resultMap.put("msg", msg);
                                                    isLoginSuccess = true;
                                                    sdkCallbackToCP.onResult("PAY_SUCCESS", new JSONObject(resultMap));
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        break;
                                }
                            }
                        });
                    }else {
                        Map<String, String> resultMap = new HashMap<>();
                        resultMap.put("result", "0");
                        resultMap.put("msg", bundle.getString("transNo"));
                        sdkCallbackToCP.onResult("PAY_SUCCESS", new JSONObject(resultMap));
                    }
                  break;
                }

                case "LOGIN_FAIL": {
                    // Login failure passes the client's result and error_tips fields through as
                    // result and msg.
                    isLoginSuccess = false;
                    Map<String, String> resultMap = new HashMap<>();
                    resultMap.put("result", bundle.getString("result"));
                    resultMap.put("msg", bundle.getString("error_tips") );
                    Log.d("jedi_xcc","sdkCallbackToCP = " + String.valueOf( sdkCallbackToCP));
                    sdkCallbackToCP.onResult("LOGIN_FAIL", new JSONObject(resultMap));
                    break;
                }

                case "LOGIN_SUCCESS": {
                        // The channel login succeeded, but the game gets LOGIN_SUCCESS only after
                        // the game server accepts the login data and replies with code 0.
                        CabbageLog.debug("JEDI_XCC","CHANNEL_LOGIN_SUCCESS");

                        CabbageHttp cabbageHttp = new CabbageHttp();
                        cabbageHttp.sendGet(CabbageConf.serverUrl + "/api/user/login", CabbageClientParams.getLoginData(bundle), 1, new CabbageSDKCallback() {
                            @Override
                            public void onResult(String action, JSONObject response) {
                                switch (action) {
                                    case "HTTP_REQUEST_SUCCESS":
                                        CabbageLog.debug("JEDI_XCC","Channel_Login_Success");
                                        if (response!=null){
                                                try {
                                                    JSONObject rootObject = new JSONObject(response.getString("content"));
                                                    int code = rootObject.getInt("code");
                                                    CabbageLog.debug("JEDI_XCC","Login_Success_code ="+code);
                                                    CabbageLog.debug("JEDI_XCC","Login_Success_data ="+rootObject.getString("data"));
                                                    String msg = rootObject.getString("msg");
                                                    if (code!=0){
                                                        CabbageLog.error("获取服务端数据失败 ："+msg);
                                                        Map<String, String> resultMap = new HashMap<String, String>();
                                                        resultMap.put("result", String.valueOf(code));
                                                        resultMap.put("msg", msg );
                                                        sdkCallbackToCP.onResult("LOGIN_FAIL", new JSONObject(resultMap));
                                                    }
                                                    else if (code==0){
                                                        Map<String, String> resultMap = new HashMap<String, String>();
                                                        // data is passed as the raw JSON string taken from
                                                        // the reply, so the game must parse it itself;
                                                        // game_id comes from manifest meta-data.
                                                        resultMap.put("data", rootObject.getString("data"));
                                                        resultMap.put("game_id", CabbageSDKAPP.gameID);
                                                        resultMap.put("result","0");
                                                        resultMap.put("msg", "登录成功" );
                                                        isLoginSuccess = true;
                                                        if (CabbageSDKAPP.is_show_debug_ui.equals("true")) {
                                                            // When enabled, the debug dialog is shown before the
                                                            // game is notified.
                                                            showDebugUI("登录成功", rootObject.getString("data"));
                                                        }
                                                        sdkCallbackToCP.onResult("LOGIN_SUCCESS", new JSONObject(resultMap));
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    Map<String, String> resultMap = new HashMap<String, String>();
                                                    resultMap.put("result", "-1");
                                                    resultMap.put("msg", e.getMessage());
                                                    sdkCallbackToCP.onResult("LOGIN_FAIL", new JSONObject(resultMap));
                                                }

                                        }
                                        break;
                                    case "HTTP_REQUEST_FAIL":
                                        // Transport failure is reported as LOGIN_FAIL with result
                                        // "-1" and the failure object's text as msg.
                                        Map<String, String> resultMap = new HashMap<String, String>();
                                        resultMap.put("result", "-1");
                                        resultMap.put("msg", response.toString() );
                                        CabbageLog.debug("JEDI_XCC","Login_HTTP_REQUEST_FAIL ="+response.toString());
                                        sdkCallbackToCP.onResult("LOGIN_FAIL", new JSONObject(resultMap));
                                        break;
                                }
                            }
                        });
                    break;
                }

                // Client init results are ignored and never reach the game.
                case "INIT_FAIL":
                    break;

                case "INIT_SUCCESS":
                    break;

                case "START_CAPTURER":{
                    // Relayed to the game with no payload; it follows a startCapturer request.
                    sdkCallbackToCP.onResult("START_CAPTURER", null);
                    break;
                }

            }

        }
    };





    /**
     * Builds a dialog on mContext, so it needs the Activity stored by onCreate; the only button
     * just dismisses the dialog.
     */
    public void showDebugUI(String title , String message){
        //定义Builder对象，如果不进行自定义配置，使用默认的配置就可以
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                //点击确定按钮的业务逻辑
               dialog.dismiss();  //关闭dialog

            }
        });

        builder.show(); //显示弹窗
    }


    /**
     * Reads the classpath resource on every call. It returns null when the resource or the key is
     * missing and an empty string after an IOException; for example, a file containing
     * package_id=123 gives "123".
     */
    protected String getProperty(String name)
    {
        String value = "";
        try
        {
            // Checking for the resource first keeps a null stream from reaching props.load.
            URL url = this.getClass().getResource("/META-INF/channel.properties");
            if (url != null)
            {
                props = new Properties();
                InputStream in = getClass().getResourceAsStream("/META-INF/channel.properties");
                props.load(in);
                in.close();
                value = props.getProperty(name);
            }
            else
            {
                value = null;
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Reports a payment outcome from outside the client flow: code 0 gives PAY_SUCCESS, and any
     * other code gives PAY_FAIL with that code. For example, code 2 with msg "x" gives PAY_FAIL
     * {"result":"2","msg":"x"}. Nothing is sent when no callback has been set.
     */
    public void doCpPayCallback(int code, String msg) {
        boolean paySuccess = code == 0;
        if (sdkCallbackToCP!=null) {
            // The result is posted to the UI thread through uiActivity, so onCreate must have run;
            // code and msg are captured by the Runnable.
            uiActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (paySuccess) {
                        Map<String, String> resultMap = new HashMap<>();
                        resultMap.put("result", "0");
                        resultMap.put("msg", msg);
                        sdkCallbackToCP.onResult("PAY_SUCCESS", new JSONObject(resultMap));
                    } else {
                        CabbageLog.debug("CBG_XCC", "PAY_FAIL =" + msg);
                        Map<String, String> resultMap = new HashMap<>();
                        resultMap.put("result", String.valueOf(code));
                        resultMap.put("msg", msg);
                        sdkCallbackToCP.onResult("PAY_FAIL", new JSONObject(resultMap));
                    }
                }
            });

        }
    }


    @Override
    public void startCapturer(Bitmap screenBitmap) {
        mClientSDK.startCapturer(screenBitmap);
    }
}
