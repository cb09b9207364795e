// Stand-in for the channel SDK's app helper (com.eltator.gamesdk.base.CommonFunctionUtils).
package com.eltator.gamesdk.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class CommonFunctionUtils {
    /** Manifest meta-data listing the supported user methods, comma separated. */
    public static final String CONTROL_TYPE_KEY = "ELTATOR_CONTROL_TYPE";

    /** The control list from the manifest, or null when it is missing. */
    public static String getControlType(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(CONTROL_TYPE_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The application label. */
    public static String getAppName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }
}
