/*
 * Drives the channel's phone-number login dialog through its buttons. Setup starts ChannelServer,
 * initializes CabbageClientSDK on a bare activity, records every callback as "rsp openid token",
 * and opens the login dialog with doLogin. getCode must run before logIn, because logIn sends the
 * session id s1 that the code request returned. The tests cover a full login, a login attempt
 * without a code, going back to the login-type choice, and a refusal from the server.
 */
package com.eltator.gamesdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.eltator.ChannelServer;
import com.eltator.gamesdk.dialog.TwLoginMobileBaseDialog;
import com.eltator.gamesdk.net.http.TwHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import channel.ty.sdk.CabbageClientSDK;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class TwLoginByPhoneNunViewTest {
    private ChannelServer server;
    private Activity activity;
    /**
     * Callbacks in the order they arrive, filled by the listener set up in openLoginDialog.
     */
    private final List<String> cabbage = new ArrayList<>();

    @Before
    public void openLoginDialog() throws Exception {
        server = new ChannelServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CabbageClientSDK.getInstance().setCabbageSDKListener((rsp, b) -> cabbage.add(
                rsp + " " + b.getString("openid") + " " + b.getString("access_token")));
        CabbageClientSDK.getInstance().init(activity);
        CabbageClientSDK.getInstance().doLogin();
        // Idling lets doLogin's fragment transaction finish, so the dialog can then be found by
        // its tag.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void close() throws Exception {
        server.close();
    }

    private View v(String id) {
        // Ids are looked up by name at run time in the app's package, as CabbageResFinder does.
        return dialog().getView().findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    private TwLoginMobileBaseDialog dialog() {
        // Gives null once the dialog has been dismissed and removed.
        return (TwLoginMobileBaseDialog) activity.getFragmentManager().findFragmentByTag(TwLoginMobileBaseDialog.TAG);
    }

    private void getCode() throws Exception {
        // Queued before the click so the answer is ready; sessionid s1 comes back later as
        // phpsessid in the login request.
        server.reply("{\"ret\":1,\"msg\":\"ok\",\"sessionid\":\"s1\"}");
        ((EditText) v("eltator_phonenum_input")).setText("13800000000");
        v("eltator_btn_getverificationcode").performClick();
        RecordedRequest r = server.next();
        // The request line holds the full BASE_URL because the request goes through the http
        // proxy.
        assertEquals("POST " + TwHttpUtils.BASE_URL + " HTTP/1.1", r.getRequestLine());
        assertEquals("do=get_login_phone_code&phone=13800000000", r.getBody().readUtf8());
        // A successful send disables the button, so waiting for that also means the reply has been
        // handled.
        ChannelServer.waitFor(() -> !v("eltator_btn_getverificationcode").isEnabled());
        assertEquals("发送验证码成功", ShadowToast.getTextOfLatestToast());
    }

    private void logIn(String reply) throws Exception {
        server.reply(reply);
        ((EditText) v("eltator_verificationcode_input")).setText("1234");
        v("eltator_btn_login_phonenum").performClick();
        assertEquals("do=check_login_phone_code&phpsessid=s1&code=1234", server.next().getBody().readUtf8());
    }

    @Test
    public void codeThenLoginReachesCabbage() throws Exception {
        getCode();
        // uid 10001 and token tk reach the listener as openid and access_token.
        logIn("{\"ret\":1,\"msg\":\"ok\",\"uname\":\"u1\",\"pwd\":\"p1\",\"reg\":0,\"uid\":10001,\"token\":\"tk\"}");
        ChannelServer.waitFor(() -> !cabbage.isEmpty());
        assertEquals("[LOGIN_SUCCESS 10001 tk]", cabbage.toString());
        // A successful login dismisses the dialog.
        assertNull(dialog());
    }

    @Test
    public void loginWithoutCodeAsksForOneAndBackStartsOver() {
        // No code was requested, so the dialog refuses on its own and sends nothing.
        v("eltator_btn_login_phonenum").performClick();
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());

        TwLoginMobileBaseDialog first = dialog();
        // Going back closes this dialog and shows a new instance under the same tag.
        v("eltator_tv_backtologintype").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(first.getDialog());
        assertNotSame(first, dialog());
    }

    @Test
    public void serverErrorIsShownAndNobodyLogsIn() throws Exception {
        getCode();
        // ret 0 is a refusal, and its msg is shown as a toast.
        logIn("{\"ret\":0,\"msg\":\"验证码错误\"}");
        ChannelServer.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(cabbage.isEmpty());
        // The dialog stays open for another try.
        assertNotNull(dialog());
    }
}
