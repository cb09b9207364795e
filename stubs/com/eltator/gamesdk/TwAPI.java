// Stand-in for the channel SDK's entry point (com.eltator.gamesdk.TwAPI): login through the channel's
// login dialog, logout, exit, billing and the log reports, with results through the TwSDKCallBack
// given to initSDK.
//
// Billing has no payment service here: pay answers unpaid (33, cancelled) unless a test has called
// setPaidForTest(true), then it answers paid (10).
package com.eltator.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.verify.TwUser;
import com.eltator.gamesdk.net.model.SyToutiaoGetOrderBean;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.logreport.LogReportAdapter;
import com.eltator.logreport.LogReportUtils;

public class TwAPI {
    public static final int INIT_SUCCESS = 1;
    public static final int LOGOUT_SUCCESS = 1;
    public static final int PAY_SUCCESS = 10;
    public static final int PAY_CANCEL = 33;

    private static TwAPI instance;
    private static boolean sPaid;

    private TwSDKCallBack mCallBack;
    private int mScreenOrientation;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized TwAPI getInstance() {
        if (instance == null) {
            instance = new TwAPI();
        }
        return instance;
    }

    /** For tests only: whether the next payments are paid. */
    public static void setPaidForTest(boolean paid) {
        sPaid = paid;
    }

    /** 1 landscape, otherwise portrait; kept for the channel's views. */
    public void setScreenOrientation(int orientation) {
        mScreenOrientation = orientation;
    }

    public void initSDK(Activity activity, Bundle params, TwSDKCallBack callBack) {
        TwBaseInfo.gContext = activity;
        mCallBack = callBack;
        LogReportUtils.getDefault().initLogReport(activity, params);
        callBack.onInitResult(INIT_SUCCESS);
    }

    public void login(Activity activity) {
        TwLoginControl.getInstance().login(activity, "1");
    }

    void onLoginSuccess(TwUser user) {
        mCallBack.onLoginResult(user);
    }

    public void logout(Activity activity) {
        TwBaseInfo.gSessionObj = null;
        mCallBack.onLogoutResult(LOGOUT_SUCCESS);
    }

    public void exit(Activity activity) {
        mCallBack.onExitResult(true);
    }

    /** Gives the order an id, reports it, and answers the payment on the main looper. */
    public void pay(Activity activity, final TWPayParams params) {
        params.setOrderID("TW" + System.currentTimeMillis());
        final LogReportAdapter report = LogReportUtils.getDefault();
        if (report.getVirtualOrders()) {
            report.onOrderReport(params, new SyToutiaoGetOrderBean(String.valueOf(params.getPrice())), true);
        }
        final boolean paid = sPaid;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    report.onPayReport(params, "test", true);
                }
                mCallBack.onPayResult(paid ? PAY_SUCCESS : PAY_CANCEL);
            }
        });
    }

    public void submitExtendData(Activity activity, TWUserExtraData userExtraData) {
        LogReportUtils.getDefault().submitExtendData(activity, userExtraData);
    }

    public void onResume() {
        LogReportUtils.getDefault().onResumeReport();
    }

    public void onPause() {
        LogReportUtils.getDefault().onPauseReport();
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onLauncherCreate(Activity activity) {
        Log.i("eltator", "onLauncherCreate " + activity.getClass().getName());
    }

    public void onLauncherNewIntent(Intent intent) {
        Log.i("eltator", "onLauncherNewIntent " + intent);
    }

    public void onLauncherResume(Activity activity) {
        Log.i("eltator", "onLauncherResume " + activity.getClass().getName());
    }
}
