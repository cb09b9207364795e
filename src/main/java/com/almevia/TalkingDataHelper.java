/*
 * Static wrapper over TalkingData game analytics. init starts it with an app id and channel,
 * setAccount makes the current account, and the server and level setters change that account.
 * onPause and onResume report the activity's session.
 */
package com.almevia;

import android.app.Activity;
import android.content.Context;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;

public class TalkingDataHelper {
    private static String AppId = "YOUR_TALKINGDATA_APP_ID";
    private static TDGAAccount sAccount;

    public static void init(Context context, String channel) {
        TalkingDataGA.init(context, AppId, channel);
    }

    public static void setAccount(String accountId) {
        sAccount = TDGAAccount.setAccount(accountId);
    }

    /**
     * sAccount is set only by setAccount, so setAccount must run before setGameServer or setLevel.
     */
    public static void setGameServer(String gameServer) {
        sAccount.setGameServer(gameServer);
    }

    public static void setLevel(int level) {
        sAccount.setLevel(level);
    }

    public static void onPause(Activity activity) {
        TalkingDataGA.onPause(activity);
    }

    public static void onResume(Activity activity) {
        TalkingDataGA.onResume(activity);
    }
}
