/*
 * Static SDK settings; serverUrl is the base that report paths are appended to.
 */
package jedi.cabbagesdk.module.conf;

public class CabbageConf {
    public static boolean showLog;
    // The publisher server; tests and the start point it at this machine.
    public static String serverUrl = "https://server.example";
}
