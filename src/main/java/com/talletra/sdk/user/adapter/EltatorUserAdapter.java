/*
 * Implements TWUserAdapter by forwarding to the Tsdk singleton. The constructor initialises Tsdk
 * with the TWSDK params, and exit, login and logout each log a line before delegating.
 * isSupportMethod splits a comma-separated control string from CommonFunctionUtils and checks
 * whether the requested method name is among its entries.
 */
package com.talletra.sdk.user.adapter;

import android.app.Activity;
import android.util.Log;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWUserAdapter;
import com.eltator.game.sdk.utils.TWArrays;
import com.eltator.gamesdk.base.CommonFunctionUtils;

import java.util.ArrayList;

public class EltatorUserAdapter extends TWUserAdapter {

    public EltatorUserAdapter(Activity activity) {
        Log.d("eltator", "reflect b constronter u");
        Tsdk.getInstance().initSDK(TWSDK.getInstance().getSDKParams());
    }

    @Override
    public void exit() {
        Log.i("eltator", "f exit sdk");
        Tsdk.getInstance().exit();
    }

    @Override
    public boolean isSupportMethod(String method) {
        Log.d("eltator", "method : " + "isSupportMethod");
        String configStr = CommonFunctionUtils.getControlType(TWSDK.getInstance().getContext());
        ArrayList<String> list = new ArrayList<String>();
        // split the comma separated list of supported methods
        while (configStr.contains(",")) {
            String methodName = configStr.substring(0, configStr.indexOf(","));
            configStr = configStr.substring(configStr.indexOf(",") + 1, configStr.length());
            list.add(methodName);
        }
        list.add(configStr);
        String[] sArr = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            sArr[i] = list.get(i);
            Log.d("eltator", "method : " + sArr[i]);
        }
        // The lookup uses the exact strings from the split, so case and spacing must match the
        // method name.
        return TWArrays.contain(sArr, method);
    }

    @Override
    public void login() {
        Log.i("eltator", "f login sdk");
        Tsdk.getInstance().loginSDK();
    }

    @Override
    public void logout() {
        Log.i("eltator", "f logout sdk");
        Tsdk.getInstance().logoutSDK();
    }

    @Override
    public void startGameCenter(String method) {
    }
}
