// Stand-in for the channel SDK's resource helper (com.eltator.gamesdk.utils.TwUtils).
package com.eltator.gamesdk.utils;

import com.eltator.gamesdk.net.status.TwBaseInfo;

public class TwUtils {
    /** The app's resource id of the given type ("layout", "id", ...) and name; 0 when missing. */
    public static int addRInfo(String type, String name) {
        return TwBaseInfo.gContext.getResources().getIdentifier(name, type, TwBaseInfo.gContext.getPackageName());
    }
}
