// Stand-in for the channel framework (com.eltator.game.sdk.TWSDK): keeps the game's activity, its
// params and callback, and loads the user plug-in by class name.
package com.eltator.game.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class TWSDK {
    /** The user plug-in the framework loads; it must have a public (Activity) constructor. */
    public static final String USER_PLUGIN = "com.talletra.sdk.user.adapter.EltatorUserAdapter";

    private static TWSDK instance;
    private Activity mContext;
    private Bundle mParams;
    private TwSDKCallBack mCallBack;
    private TWUserAdapter mUser;

    public static synchronized TWSDK getInstance() {
        if (instance == null) {
            instance = new TWSDK();
        }
        return instance;
    }

    /** Keeps the activity, params and callback, then loads the user plug-in (which sets up the SDK). */
    public void init(Activity activity, Bundle params, TwSDKCallBack callBack) {
        mContext = activity;
        mParams = params;
        mCallBack = callBack;
        try {
            mUser = (TWUserAdapter) Class.forName(USER_PLUGIN).getConstructor(Activity.class).newInstance(activity);
        } catch (ReflectiveOperationException e) {
            Log.e("eltator", "load user plugin failed: " + e);
        }
    }

    public TWUserAdapter getUser() {
        return mUser;
    }

    public Activity getContext() {
        return mContext;
    }

    public Bundle getSDKParams() {
        return mParams;
    }

    public TwSDKCallBack getCallBack() {
        return mCallBack;
    }
}
