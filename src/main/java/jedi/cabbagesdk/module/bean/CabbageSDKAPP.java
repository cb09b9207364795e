/*
 * Static strings shared across the SDK. CabbageClientParams copies them into every query, so a
 * request built before they are filled sends those fields empty.
 */
package jedi.cabbagesdk.module.bean;

/**
 * App, channel and device values filled by CabbageSDK.onCreate and sent with every server request.
 */
public class CabbageSDKAPP {
    /**
     * PlatformHelper returns thirdChannelID as the platform channel, and thirdChannelFlag as the
     * platform name and the Bugly and TalkingData channel.
     */
    public static String thirdChannelID = "";
    public static String thirdChannelFlag = "";
    public static String packageName = "";
    public static String appKey = "";
    public static String gameID = "";
    public static String is_show_debug_ui = "false";
    public static String packageId = "";
    public static String mac = "";
    public static String uuid = "";
    public static String ip = "";
    public static String serial = "";
    public static String androidID = "";
    public static String imei = "";
    public static String device_num = "";
    public static String device_os = "";
    public static String device_system = "";
    public static String device_factory = "";
    public static String device_screen = "";
    public static String net_work = "";
    public static String sPromoter = "";
    public static String sChannel = "";
    // "1" once the server has accepted the first-activation report
    public static String isActivation = "0";
}
