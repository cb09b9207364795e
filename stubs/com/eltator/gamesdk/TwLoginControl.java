// Stand-in for the channel SDK's login flow (com.eltator.gamesdk.TwLoginControl): shows the login
// dialog, and reports a finished sign-in to the game.
package com.eltator.gamesdk;

import android.app.Activity;
import android.util.Log;

import com.eltator.game.sdk.verify.TwUser;
import com.eltator.gamesdk.dialog.TwLoginMobileBaseDialog;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.status.TwBaseInfo;

public class TwLoginControl {
    private static TwLoginControl instance;

    public static synchronized TwLoginControl getInstance() {
        if (instance == null) {
            instance = new TwLoginControl();
        }
        return instance;
    }

    /** Shows the login dialog; the phone login is the one login type this channel offers. */
    public void login(Activity activity, String loginType) {
        Log.i("eltator", "login type " + loginType);
        new TwLoginMobileBaseDialog().show(activity.getFragmentManager(), TwLoginMobileBaseDialog.TAG);
    }

    /**
     * Called after a sign-in with TwBaseInfo.gSessionObj set: reports its user id and token to the
     * game's callback. (The channel's floating account button is not part of this stand-in.)
     */
    public void startFloatViewService(Activity activity, String uname, String pwd, boolean isLogin, String loginType) {
        LoginReturn session = TwBaseInfo.gSessionObj;
        Log.i("eltator", "logged in " + uname);
        TwAPI.getInstance().onLoginSuccess(new TwUser(session.getUid(), session.getToken()));
    }
}
