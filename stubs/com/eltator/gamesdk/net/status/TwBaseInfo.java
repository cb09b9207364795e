// Stand-in for the channel SDK's global state (com.eltator.gamesdk.net.status.TwBaseInfo).
package com.eltator.gamesdk.net.status;

import android.content.Context;

import com.eltator.gamesdk.net.model.LoginReturn;

public class TwBaseInfo {
    /** The game activity given to TwAPI.initSDK. */
    public static Context gContext;
    /** The current login, set by a successful sign-in; null after logout. */
    public static LoginReturn gSessionObj;
}
