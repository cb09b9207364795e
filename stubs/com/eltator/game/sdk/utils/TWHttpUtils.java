// Stand-in for the channel framework's helper (com.eltator.game.sdk.utils.TWHttpUtils): reads an
// int meta-data value of the application from the manifest.
package com.eltator.game.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class TWHttpUtils {
    /** The int meta-data value named key, or 0 when it is missing. */
    public static int getIntFromMateData(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData == null ? 0 : ai.metaData.getInt(key);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
