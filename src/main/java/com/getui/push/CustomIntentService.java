/*
 * Receives Getui push service callbacks. Only the client-id callback acts: it passes the id to
 * MyPlatform.setDeviceID and logs it at error level. Every other callback has an empty body.
 */
package com.getui.push;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.almevia.MyPlatform;

public class CustomIntentService extends GTIntentService {

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        MyPlatform.setDeviceID(clientid);
        Log.e("GTIntentService", "onReceiveClientId -> clientid = " + clientid);
    }

    /**
     * Pids, transmitted messages, online state, command results and notification events all arrive
     * here and are discarded.
     */
    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {

    }
}
