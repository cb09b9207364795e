/*
 * Reports SDK lifecycle, registration, order and payment events to the TeaAgent and EventUtils
 * analytics library, and sends some of them over HTTP to a reporting endpoint. initLogReport must
 * run first. It stores the context that onResumeReport and onPauseReport pass on, and starts
 * TeaAgent with a channel and app id read from manifest metadata. onOrderReport keeps the order
 * bean that onPayReport later needs for the amount, so a pay report with no stored bean sends
 * nothing. Registrations reach the endpoint through onNetReport, whose success callback marks the
 * registration in EventUtils.
 */
package com.eltator.logreport.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.FastRegResult;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.model.SyToutiaoGetOrderBean;
import com.eltator.logreport.LogReportAdapter;

public class LogReportSDK extends LogReportAdapter {

    private Context mContext;
    /**
     * Set by each onOrderReport, even to null, and never cleared, so a pay report uses the amount
     * of the most recent order.
     */
    private SyToutiaoGetOrderBean mSyToutiaoGetOrderBean;

    public LogReportSDK() {
    }

    //1 初始化函数
    @Override
    public void initLogReport(Context context, Bundle bundle) {
        mContext = context;
        Log.i("eltator", "LogReportSDK : initLogReport");
        // A missing or 0 ELTATOR_CHANNELID falls back to 67. For example, absent gives "67" and 12
        // gives "12".
        String channel = (TWHttpUtils.getIntFromMateData(context, "ELTATOR_CHANNELID") == 0 ?
                67 : TWHttpUtils.getIntFromMateData(context, "ELTATOR_CHANNELID")) + "";
        TeaAgent.init(TeaConfigBuilder.create(context)
                .setAppName(CommonFunctionUtils.getAppName(context))
                .setChannel(channel)
                .setAid(TWHttpUtils.getIntFromMateData(context, "ELTATOR_JRTT_APPIID"))
                .createTeaConfig());
        Log.i("eltator", "LogReportSDK: init succ");
        TeaAgent.setDebug(false);
        // Runs after mContext is set, so the first resume is reported at init time without waiting
        // for a lifecycle callback.
        onResumeReport();
    }

    //2 登陆成功后
    @Override
    public void onLoginReport(LoginReturn loginReturn) {
        Log.i("eltator", "LogReportSDK: onLoginReport loginReturn.getReg()=" + loginReturn.getReg());
        // Only getReg() == 1 counts as a new registration; any other value sends nothing beyond
        // the log line.
        if (loginReturn.getReg() == 1){
            //如果是注册状态
            postEltator("reg","");
            onNetReport("upt_reg", null);
        }
    }

    @Override
    public void onRegisterReport(FastRegResult fastRegResult) {
        Log.i("eltator", "LogReportSDK: onRegisterReport");
        onNetReport("upt_reg", null);
    }

    @Override
    public void onRegisterErrorReport(int ret, String msg) {
        Log.i("eltator", "LogReportSDK: onRegisterErrorReport");
        // A failed registration goes only to EventUtils, with no call to the endpoint.
        EventUtils.setRegister("eltator", false);
    }

    @Override
    public void onResumeReport() {
        Log.i("eltator", "LogReportSDK: onResumeReport");
        if (mContext != null)
            TeaAgent.onResume(mContext);

    }

    @Override
    public void onPauseReport() {
        Log.i("eltator", "LogReportSDK: onPauseReport");
        TeaAgent.onPause(mContext);
    }

    @Override
    public void onOrderReport(TWPayParams payParams, SyToutiaoGetOrderBean orderBean, boolean is_Success) {
        Log.i("eltator", "LogReportSDK onOrderReport");
        mSyToutiaoGetOrderBean = orderBean;
        // The fifth argument is always true here and the currency is fixed as "RMB"; is_Success is
        // passed as the last argument.
        EventUtils.setCheckout(payParams.getProductDesc(), payParams.getProductName(), payParams.getProductId(), payParams.getBuyNum(), true, payParams.getProductName(),  "RMB", is_Success);
    }

    @Override
    public void onPayReport(TWPayParams payParams, String payChannel, boolean is_Success) {
        if (mSyToutiaoGetOrderBean != null) {
            Log.i("eltator", "LogReportSDK onPayReport");
            try {
                // The order's money string is parsed as a double and cut to an int, so "6.99"
                // gives 6. A non-numeric amount throws NumberFormatException, which is printed and
                // skipped, and the "pay" post below still runs.
                EventUtils.setPurchase( payParams.getProductName(), payParams.getProductName(),payParams.getProductId(), payParams.getBuyNum(),  payChannel, "RMB", is_Success, Double.valueOf(mSyToutiaoGetOrderBean.getData().getMoney()).intValue());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // The order ID goes in ext, while registration posts send an empty ext.
            postEltator("pay",payParams.getOrderID());
        }
    }

    /**
     * 是否获取虚拟订单
     */
    @Override
    public boolean getVirtualOrders() {
        return true;
    }

    /**
     * Fire-and-forget: execute() gets no callback, so the post's result is never seen here. ad_id
     * is always "4".
     */
    private void postEltator(String doParam, String ext){
        TwHttpUtils.getInstance()
                .post()
                .url(SDK_UP_DATA())
                .addDo(doParam)
                .addParams("ad_id", "4")
                .addParams("ext", ext)
                .build()
                .execute();
    }

    public static String SDK_UP_DATA(){
        return "http://report.example/api/sdk_up_data.php";
    }

    @Override
    public void submitExtendData(Activity activity, TWUserExtraData userExtraData) {
        super.submitExtendData(activity, userExtraData);
        String doParam = "upt_role_level";String roleLevel = userExtraData.getRoleLevel();
        // Only data types 2 and 4 send the role level, and both send the same request. Other types
        // do nothing beyond the super call.
        switch (userExtraData.getDataType()){
            case 2:
                onNetReport(doParam, roleLevel);
                break;
            case 4:
                onNetReport(doParam, roleLevel);
                break;
            default:
                break;
        }
    }

    /**
     * roleLevel is null for registration reports. Only a successful registration report marks
     * registration true and posts "reg".
     */
    private void onNetReport(String doParam, String roleLevel){
        Log.i("eltator", "LogReportSDK: onNetReport");
        TwHttpUtils.getInstance()
                .post()
                .url(SDK_UP_DATA())
                .addDo(doParam)
                .addParams("ad_type", "toutiao")
                .addParams("role_level", roleLevel)
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onError(int ret, String msg) {
                        Log.i("eltator", "头条校验接口失败 , ret is " + ret + " msg is " + msg);
                    }
                    @Override
                    protected void onNext(BaseData baseData) {
                        if (!"upt_reg".equals(doParam)) {
                            return;
                        }
                        Log.i("eltator", "LogReportSDK: onRegisterReport");
                        EventUtils.setRegister("eltator", true);
                        postEltator("reg", "");
                    }
                });
    }
}
