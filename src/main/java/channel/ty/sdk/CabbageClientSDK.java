/*
 * Connects a generic base SDK to the TwAPI channel SDK. init stores the context and registers one
 * TwSDKCallBack, which turns TwAPI login, logout, pay and exit results into onCabbageCallBack
 * events keyed by strings such as LOGIN_SUCCESS or PAY_FAIL. The do* methods copy Bundle fields
 * into TwAPI parameter objects and forward the call with the stored context cast to Activity. The
 * lifecycle hooks pass straight through to TwAPI. init has to run first and receive an Activity,
 * because every forward depends on that cast context.
 */
package channel.ty.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.jedi.cabbagesdk.base.CabbageBaseSDK;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.verify.TwUser;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.net.model.ExtensionBean;

public class CabbageClientSDK extends CabbageBaseSDK {
    /**
     * Double-checked locking: volatile makes a second thread see a fully constructed instance
     * rather than a partly built one.
     */
    private static volatile CabbageClientSDK sInst = null;

    /**
     * Assigned only in init, so it stays null until init runs.
     */
    private Context mContext;

    public static CabbageClientSDK getInstance() {
        if (sInst == null) {
            synchronized (CabbageClientSDK.class) {
                if (sInst == null) {
                    sInst = new CabbageClientSDK();
                }
            }
        }
        return sInst;
    }

    @Override
    public void doExitApp() {
        TwAPI.getInstance().exit((Activity) mContext);
    }

    @Override
    public void doLogin() {
        TwAPI.getInstance().login((Activity) mContext);
    }

    @Override
    public void doLogout() {
        TwAPI.getInstance().logout((Activity) mContext);
    }

    @Override
    public void doPay(Bundle bundle) {
        TWPayParams payParams = new TWPayParams();
        payParams.setBuyNum(1);//购买物品数量
        payParams.setCoinNum(100);//游戏币数量
        payParams.setExtension(bundle.getString("jh_trade_no"));//透传参数
        // The amount string is parsed as a double and truncated, so "6.99" becomes 6.99 and then
        // 6. A missing amount throws NullPointerException, and non-numeric text throws
        // NumberFormatException.
        payParams.setPrice(Double.valueOf(bundle.getString("amount")).intValue());//充值金额
        payParams.setProductId(bundle.getString("goods_id"));//商品ID
        payParams.setProductName(bundle.getString("goods_name"));//商品名称
        payParams.setProductDesc(bundle.getString("goods_name"));//商品描述
        payParams.setRoleId(bundle.getString("role_id"));//角色ID
        // role_level is read here as an int but as a String in doSubmitACHV. Bundle returns 0 or
        // null when the stored type differs, so only one of the two methods sees the caller's
        // value.
        payParams.setRoleLevel(bundle.getInt("role_level"));//角色等级
        payParams.setRoleName(bundle.getString("role_name"));//角色名称
        payParams.setServerId(bundle.getString("server_id"));//区服ID
        payParams.setServerName(bundle.getString("server_name"));//区服名称
        payParams.setVip("vip1");//角色VIP等级
        TwAPI.getInstance().pay((Activity) mContext, payParams);
    }

    @Override
    public void doSubmitACHV(Bundle bundle) {
        TWUserExtraData twUserExtraData = new TWUserExtraData();
        // A missing event_type throws NullPointerException in the string switch. The mapping is
        // "1"→2, "2"→3, "3"→4 and "5"→5. Any other value, "4" included, leaves setDataType
        // uncalled.
        switch (bundle.getString("event_type")) {
            case "1":
                twUserExtraData.setDataType(2);
                break;
            case "2":
                twUserExtraData.setDataType(3);
                break;
            case "3":
                twUserExtraData.setDataType(4);
                break;
            case "5":
                twUserExtraData.setDataType(5);
                break;
        }
        twUserExtraData.setServerID(bundle.getString("server_id"));  //游戏角色区服id
        // These keys are camelCase (serverName, roleName), unlike server_id and role_id, so the
        // caller must supply both spellings.
        twUserExtraData.setServerName(bundle.getString("serverName")); //游戏角色区服name
        twUserExtraData.setRoleName(bundle.getString("roleName")); //角色的名字
        twUserExtraData.setRoleLevel(bundle.getString("role_level")); //角色等级
        twUserExtraData.setRoleID(bundle.getString("role_id")); //角色id
        twUserExtraData.setMoneyNum("0");   // 玩家游戏币数量
        twUserExtraData.setRoleCreateTime(0L); // 游戏角色创建时间
        twUserExtraData.setGuildId(null);  // 公会/帮派id
        twUserExtraData.setGuildName(null); // 公会/帮派名称
        twUserExtraData.setGuildLevel("0");//公会/帮派等级
        twUserExtraData.setGuildLeader(null); // 公会/帮派会长ID
        twUserExtraData.setPower(0L);
        twUserExtraData.setProfessionid(0); // 角色职业ID
        twUserExtraData.setProfession("无"); // 角色职业名
        twUserExtraData.setGender("无");    // 角色性别
        twUserExtraData.setProfessionroleid(0); // 转职ID
        twUserExtraData.setProfessionrolename("无"); // 转职名称
        twUserExtraData.setVip(9);//vip等级
        twUserExtraData.setRoleGradeDesc("无"); //角色等级描述
        twUserExtraData.setRoleGradeUTime(0L);    //角色等级升级时间
        twUserExtraData.setBalance("无"); //玩家余额
        twUserExtraData.setTotalPayAmount("无"); // 累计充值金额
        twUserExtraData.setTotalOnlineTime(0L);  // 累计在线时长
        TwAPI.getInstance().submitExtendData((Activity) mContext, twUserExtraData);
    }

    @Override
    public String getChannelOrderData() {
        return null;
    }

    @Override
    public void init(Context context) {
        mContext = context;
        // The orientation is set before initSDK so that it is in place when the SDK initialises.
        TwAPI.getInstance().setScreenOrientation(1);
        TwAPI.getInstance().initSDK((Activity) mContext, null, new TwSDKCallBack() {
            @Override
            public void onInitResult(int result) {
            }

            @Override
            public void onLoginResult(TwUser twUser) {
                // The numeric user id is sent as the string "openid", and the token is sent as
                // "access_token".
                int userID = twUser.getUserID();
                String token = twUser.getToken();
                Bundle bundle = new Bundle();
                bundle.putString("openid", String.valueOf(userID));
                bundle.putString("access_token",token);
                onCabbageCallBack("LOGIN_SUCCESS",bundle);
            }

            @Override
            public void onLogoutResult(int result) {
                // LOGOUT_SUCCESS is reported whatever the result code, with a null Bundle.
                onCabbageCallBack("LOGOUT_SUCCESS",null);
            }

            @Override
            public void onPayResult(int result) {

                Bundle bundle = new Bundle();
                // Only codes 33, 11 and 10 produce a callback; any other code is dropped silently.
                // The success Bundle carries no "result" key, only the text in transNo.
                switch (result) {
                    case 33: // 取消支付
                        bundle.putString("result", "" + result);
                        bundle.putString("transNo", "取消支付");
                        CabbageClientSDK.this.onCabbageCallBack("PAY_FAIL",bundle);

                        break;
                    case 11: // 支付失败
                        bundle.putString("result", "" + result);
                        bundle.putString("transNo", "支付失败");
                        CabbageClientSDK.this.onCabbageCallBack("PAY_FAIL",bundle);

                        break;
                    case 10: // 支付成功
                        bundle.putString("transNo", "充值成功");
                        CabbageClientSDK.this.onCabbageCallBack("PAY_SUCCESS",bundle);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onExitResult(boolean result) {
                // EXIT_SUCCESS is sent with exit_existed "1" whether result is true or false.
                Bundle bundle = new Bundle();
                bundle.putString("exit_existed", "1");
                onCabbageCallBack("EXIT_SUCCESS",bundle);
            }

            @Override
            public void onExtension(ExtensionBean extensionBean) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("XCC_YYB", "onActivityResult");
        Log.i("XCC_YYB", "onActivityResult requestCode =" + requestCode);
        Log.i("XCC_YYB", "onActivityResult resultCode =" + resultCode);
        Log.i("XCC_YYB", "onActivityResult data =" + data);
        TwAPI.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        TwAPI.getInstance().onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        TwAPI.getInstance().onNewIntent(intent);
    }

    @Override
    public void onPause() {
        TwAPI.getInstance().onPause();
    }

    @Override
    public void onRestart() {
        TwAPI.getInstance().onRestart();
    }

    @Override
    public void onResume() {
        TwAPI.getInstance().onResume();
    }

    @Override
    public void onStart() {
        TwAPI.getInstance().onStart();
    }

    @Override
    public void onStop() {
        TwAPI.getInstance().onStop();
    }

    @Override
    public Bundle serverPayResult() {
        return null;
    }

    @Override
    public void startCapturer(Bitmap bitmap) {

    }

}
