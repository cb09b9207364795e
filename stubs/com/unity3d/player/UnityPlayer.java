// Stand-in for the Unity engine's UnityPlayer (the engine is a host that is not rebuilt here):
// each message for a game object is written to the log under the tag "Unity".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String obj, String method, String msg) {
        // Unity would invoke the named method; here nothing receives it.
        Log.i("Unity", obj + ":" + method + " " + msg);
    }
}
