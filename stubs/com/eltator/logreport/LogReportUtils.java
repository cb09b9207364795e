// Stand-in for the channel SDK's report dispatcher (com.eltator.logreport.LogReportUtils): loads the
// report plug-in by class name, or uses the no-op base when it is missing.
package com.eltator.logreport;

import android.util.Log;

public class LogReportUtils {
    public static final String REPORT_PLUGIN = "com.eltator.logreport.sdk.LogReportSDK";

    private static LogReportAdapter sDefault;

    public static synchronized LogReportAdapter getDefault() {
        if (sDefault == null) {
            try {
                sDefault = (LogReportAdapter) Class.forName(REPORT_PLUGIN).newInstance();
            } catch (ReflectiveOperationException e) {
                Log.w("eltator", "no report plugin: " + e);
                sDefault = new LogReportAdapter();
            }
        }
        return sDefault;
    }
}
