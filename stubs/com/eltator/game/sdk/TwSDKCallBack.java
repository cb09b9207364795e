// Stand-in for the channel SDK's result callback (com.eltator.game.sdk.TwSDKCallBack): the results
// TwAPI reports to the game.
package com.eltator.game.sdk;

import com.eltator.game.sdk.verify.TwUser;
import com.eltator.gamesdk.net.model.ExtensionBean;

public interface TwSDKCallBack {
    void onInitResult(int result);

    void onLoginResult(TwUser twUser);

    void onLogoutResult(int result);

    /** 10 paid, 11 failed, 33 cancelled. */
    void onPayResult(int result);

    void onExitResult(boolean result);

    void onExtension(ExtensionBean extensionBean);
}
