/*
 * Checks the user adapter that TWSDK loads, whose supported methods come from the
 * ELTATOR_CONTROL_TYPE metadata. loadPlugin writes that value into the activity's package
 * metadata, runs TWSDK.init and returns TWSDK's user adapter. The callback appends one word for
 * each init, logout and exit result to results, so the order of the calls can be read back as a
 * single string.
 */
package com.talletra.sdk.user.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWUserAdapter;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.verify.TwUser;
import com.eltator.gamesdk.dialog.TwLoginMobileBaseDialog;
import com.eltator.gamesdk.net.model.ExtensionBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EltatorUserAdapterTest {
    private final StringBuilder results = new StringBuilder();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private TWUserAdapter loadPlugin(String controlList) {
        // Written through Robolectric's package manager shadow before TWSDK.init runs, because the
        // test relies on init reading this list.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("ELTATOR_CONTROL_TYPE", controlList);
        TWSDK.getInstance().init(activity, null, new TwSDKCallBack() {
            public void onInitResult(int result) { results.append("init "); }
            public void onLoginResult(TwUser twUser) { }
            public void onLogoutResult(int result) { results.append("logout "); }
            public void onPayResult(int result) { }
            public void onExitResult(boolean result) { results.append("exit "); }
            public void onExtension(ExtensionBean extensionBean) { }
        });
        return TWSDK.getInstance().getUser();
    }

    @Test
    public void isSupportMethodSplitsTheControlListAsIs() {
        // The list is split on commas without trimming. " pay" keeps its leading space, so "pay"
        // is not supported, and the trailing comma yields an empty entry, so "" is supported.
        TWUserAdapter user = loadPlugin("login, pay,logout,");
        assertTrue(user.isSupportMethod("login"));
        assertTrue(user.isSupportMethod("logout"));
        assertTrue(user.isSupportMethod(""));
        assertFalse(user.isSupportMethod("pay"));
        assertFalse(user.isSupportMethod("exit"));
    }

    @Test
    public void pluginCallsReachTheChannel() {
        TWUserAdapter user = loadPlugin("login,logout,exit");
        user.login();
        // Idling the main looper lets the login dialog fragment be committed before it is looked
        // up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getFragmentManager().findFragmentByTag(TwLoginMobileBaseDialog.TAG));
        user.logout();
        user.exit();
        // init, logout and exit each appended once, in that order; login adds nothing to results.
        assertEquals("init logout exit ", results.toString());
    }
}
