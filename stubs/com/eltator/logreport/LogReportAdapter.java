// Stand-in for the channel SDK's report plug-in base (com.eltator.logreport.LogReportAdapter): every
// report is a no-op that a plug-in (LogReportSDK) overrides.
package com.eltator.logreport;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.gamesdk.net.model.FastRegResult;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.model.SyToutiaoGetOrderBean;

public class LogReportAdapter {
    public void initLogReport(Context context, Bundle bundle) {
    }

    public void onLoginReport(LoginReturn loginReturn) {
    }

    public void onLoginErrorReport(String msg, String url, String params) {
        Log.i("eltator", "login error report: " + msg + " " + url + " " + params);
    }

    public void onRegisterReport(FastRegResult fastRegResult) {
    }

    public void onRegisterErrorReport(int ret, String msg) {
    }

    public void onResumeReport() {
    }

    public void onPauseReport() {
    }

    public void onOrderReport(TWPayParams payParams, SyToutiaoGetOrderBean orderBean, boolean isSuccess) {
    }

    public void onPayReport(TWPayParams payParams, String payChannel, boolean isSuccess) {
    }

    /** Whether an order is reported before paying. */
    public boolean getVirtualOrders() {
        return false;
    }

    public void submitExtendData(Activity activity, TWUserExtraData userExtraData) {
    }
}
