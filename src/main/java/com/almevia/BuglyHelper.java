/*
 * Thin static wrapper over Bugly's CrashReport. init stores the Context and starts reporting, and
 * both setters reuse that Context, so init must run first.
 */
package com.almevia;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

public class BuglyHelper {
    private static String AppId = "YOUR_BUGLY_APP_ID";
    private static boolean Debug=false;
    private static Context _context;

    public static void init(Context context){
        _context = context;
        CrashReport.initCrashReport(_context, AppId, Debug);
    }

    public static void setAppChannel(String channel){
        CrashReport.setAppChannel(_context,channel);
    }

    public static void setAppVersion(String appVersion){
        CrashReport.setAppVersion(_context,appVersion);
    }
}
