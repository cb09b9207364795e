// Stand-in for the channel plug-in's SDK bridge (com.talletra.sdk.user.adapter.Tsdk): forwards the
// plug-in's calls to TwAPI with the activity and callback kept by TWSDK.
package com.talletra.sdk.user.adapter;

import android.os.Bundle;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.TwAPI;

public class Tsdk {
    private static Tsdk instance;

    public static synchronized Tsdk getInstance() {
        if (instance == null) {
            instance = new Tsdk();
        }
        return instance;
    }

    public void initSDK(Bundle params) {
        TwAPI.getInstance().initSDK(TWSDK.getInstance().getContext(), params, TWSDK.getInstance().getCallBack());
    }

    public void loginSDK() {
        TwAPI.getInstance().login(TWSDK.getInstance().getContext());
    }

    public void logoutSDK() {
        TwAPI.getInstance().logout(TWSDK.getInstance().getContext());
    }

    public void exit() {
        TwAPI.getInstance().exit(TWSDK.getInstance().getContext());
    }
}
