/*
 * Receives a channel result name and its Bundle from CabbageBaseSDK.onCabbageCallBack.
 */
package com.jedi.cabbagesdk.base;

import android.os.Bundle;

public interface CabbageSDKListener {
    void onCallBack(String rsp, Bundle bundle);
}
