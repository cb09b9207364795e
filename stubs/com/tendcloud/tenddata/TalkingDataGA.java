// Stand-in for the TalkingData game analytics SDK: keeps what it is given instead of sending it.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

public class TalkingDataGA {
    public static String appId;
    public static String channelId;
    public static Activity resumedActivity;

    /**
     * Only the ids are kept; the real SDK sets up its reporting here.
     */
    public static void init(Context context, String appId, String channelId) {
        TalkingDataGA.appId = appId;
        TalkingDataGA.channelId = channelId;
    }

    public static void onResume(Activity activity) {
        resumedActivity = activity;
    }

    public static void onPause(Activity activity) {
        if (resumedActivity == activity) {
            resumedActivity = null;
        }
    }
}
