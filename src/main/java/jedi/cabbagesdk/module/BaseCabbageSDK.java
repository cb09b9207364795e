/*
 * All six calls return nothing; PlatformHelper reads the login, logout, pay and exit outcomes as
 * actions on its CabbageSDKCallback.
 */
package jedi.cabbagesdk.module;

import android.graphics.Bitmap;
import android.os.Bundle;

import jedi.cabbagesdk.module.model.CabbageSDKACHV;

/**
 * The game-facing calls of the Cabbage SDK.
 */
public interface BaseCabbageSDK {
    void login();

    void logout();

    void pay(Bundle bundle);

    void submitACHV(CabbageSDKACHV sdkachv);

    void exitApp();

    void startCapturer(Bitmap screenBitmap);
}
