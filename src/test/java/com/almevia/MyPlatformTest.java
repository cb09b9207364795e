/*
 * Runs end-to-end Robolectric tests of the game's Android layer. Each test starts GameActivity
 * with the SDK's server URL pointed at a local MockWebServer, and all plain-http traffic is routed
 * there through the JVM proxy properties. The dispatcher records every request line and answers
 * login and pay-create with fixed JSON. Tests call MyPlatform's static entry points, then use
 * await, request and awaitUnity to poll for the server calls and Unity messages that follow. stop
 * waits for the activation report, then restores the proxy and TLS settings the tests change,
 * because those are JVM-wide.
 */
package com.almevia;

import static org.junit.Assert.*;
import static com.almevia.GameTesting.await;
import static com.almevia.GameTesting.unity;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.almevia.jedidata.JediData;
import com.eltator.gamesdk.TwAPI;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;

import channel.ty.sdk.CabbageClientSDK;
import jedi.cabbagesdk.module.bean.CabbageSDKAPP;
import jedi.cabbagesdk.module.conf.CabbageConf;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

@RunWith(RobolectricTestRunner.class)
public class MyPlatformTest {
    /**
     * Receives all plain-http traffic: the SDK server URL directly, and any other http host
     * through the proxy setting.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Started only by the device-log test, where it serves https through a CONNECT tunnel.
     */
    private final MockWebServer deviceLog = new MockWebServer();
    /**
     * The https proxy values present at construction, kept so stop can put them back after the
     * device-log test overrides them.
     */
    private final String httpsProxyHost = System.getProperty("https.proxyHost");
    private final String httpsProxyPort = System.getProperty("https.proxyPort");
    /**
     * The default TLS socket factory, kept for the same reason, since the device-log test replaces
     * it JVM-wide.
     */
    private final SSLSocketFactory sslSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
    /**
     * Request lines are added by the dispatcher on MockWebServer's threads and read by the test
     * thread, so every access synchronizes on the list.
     */
    private final List<String> requests = new ArrayList<>();
    /**
     * Body for /cbg/api/user/login; the dispatcher reads it on each request, so a test can change
     * the answer partway through.
     */
    private String loginReply = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"login_id\":\"u7\",\"login_session\":\"s7\",\"login_type\":\"phone\"}}";
    private GameActivity game;
    /**
     * Wall-clock time just before the activity is built, used as the upper bound for the reported
     * init time.
     */
    private long started;

    @Before
    public void startGame() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                synchronized (requests) {
                    requests.add(r.getRequestLine());
                }
                // Paths carry the /cbg prefix from CabbageConf.serverUrl; anything unmatched, such
                // as the activation and role reports, gets a bare success reply.
                if (r.getPath().startsWith("/cbg/api/user/login")) {
                    return new MockResponse().setBody(loginReply);
                } else if (r.getPath().startsWith("/cbg/api/pay/create")) {
                    return new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{\"sdk_info\":\"i\",\"jh_trade_no\":\"T1\",\"jh_callback_url\":\"c\",\"switch_pay\":0}}");
                }
                return new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\"}");
            }
        });
        server.start();
        CabbageConf.serverUrl = server.url("/cbg").toString();
        // Using the server as the http proxy too means requests to any other plain-http host are
        // answered here.
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // Clears log lines left by earlier tests, the recorded Unity messages among them.
        ShadowLog.reset();
        // Resetting the flag makes the game's start send the activation report again; stop waits
        // for it to turn "1".
        CabbageSDKAPP.isActivation = "0";
        // Billing answers unpaid unless a test turns this on.
        TwAPI.setPaidForTest(false);
        // An old game.apk in the files directory must be removed while the activity starts, as the
        // assertion below checks.
        File staleApk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "game.apk");
        staleApk.createNewFile();
        started = System.currentTimeMillis();
        // setup() runs create, start and resume, so the SDK initialization and the first reports
        // begin here.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertFalse(staleApk.exists());
    }

    @After
    public void stop() throws Exception {
        // The first activation report ends before the server does.
        await(() -> "1".equals(CabbageSDKAPP.isActivation));
        // These proxy properties are JVM-wide and would otherwise carry into the next test.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.setProperty("https.proxyHost", httpsProxyHost);
        System.setProperty("https.proxyPort", httpsProxyPort);
        HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);
        server.shutdown();
        deviceLog.shutdown();
    }

    /**
     * Polls until some recorded request line contains path and returns the last such line;
     * request("event_type=2") therefore gives the newest matching report.
     */
    private String request(final String path) throws Exception {
        final String[] found = new String[1];
        await(() -> {
            synchronized (requests) {
                for (String r : requests) {
                    if (r.contains(path)) found[0] = r;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private String awaitUnity(final String prefix) throws Exception {
        // Returns the first match. The trailing space in prefixes like "Main:OnLogin " keeps
        // Main:OnLogin2 from matching.
        await(() -> unity().stream().anyMatch(m -> m.startsWith(prefix)));
        return unity().stream().filter(m -> m.startsWith(prefix)).findFirst().get();
    }

    private void channelLogin() {
        // Plays the channel SDK reporting a successful login; the game then exchanges openid and
        // access_token with the server for its own session.
        Bundle user = new Bundle();
        user.putString("openid", "42");
        user.putString("access_token", "tok");
        CabbageClientSDK.getInstance().onCabbageCallBack("LOGIN_SUCCESS", user);
    }

    @Test
    public void gameStartRegistersPushAndSetsUpTheSdks() throws Exception {
        // The game starts Getui's push service at launch.
        Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.getui.push.CustomPushService", push.getComponent().getClassName());
        // Getui's client id reaches the game and JediData.
        await(() -> MyPlatform.getDevicePushId(null).matches("[0-9a-f]{32}"));
        // The id that matched the 32-hex-digit form above is the same one JediData holds.
        assertEquals(MyPlatform.getDevicePushId(null), JediData.sPushId);
        assertEquals("eltator", JediData.sChannel);
        assertEquals("CN-p16s", JediData.sAppId);
        assertEquals("eltator", TalkingDataGA.channelId);
        assertSame(game, TalkingDataGA.resumedActivity);
        // The activation report must carry game_id=16 among its query parameters.
        assertTrue(request("/cbg/api/report/activation").contains("game_id=16"));
        // Launch also asks for runtime permissions.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(game).getNextStartedActivity().getAction());
        // Bugly knows the channel and the app's version.
        assertEquals("eltator", CrashReport.getAppChannel());
        assertEquals("1.0", CrashReport.getAppVer());
    }

    @Test
    public void loginReachesUnityAndBadCallsDoNot() throws Exception {
        MyPlatform.PlatformLogin("{\"callback\":\"Main:OnLogin\"}");
        channelLogin();
        String check = request("/cbg/api/user/login");
        assertTrue(check.contains("openid=42") && check.contains("access_token=tok"));
        // "Main:OnLogin " is 13 characters, so substring(13) leaves just the JSON payload.
        JSONObject login = new JSONObject(awaitUnity("Main:OnLogin ").substring(13));
        // Success reaches Unity as code 1, with the server's data fields placed next to it.
        assertEquals(1, login.getInt("code"));
        assertEquals("u7", login.getString("login_id"));
        assertEquals("s7", login.getString("login_session"));
        assertEquals("phone", login.getString("login_type"));

        // A refused login reaches Unity as code 0.
        loginReply = "{\"code\":3,\"msg\":\"banned\",\"data\":\"\"}";
        // Each login call names its own callback, which keeps this reply apart from the first.
        MyPlatform.PlatformLogin("{\"callback\":\"Main:OnLogin2\"}");
        channelLogin();
        // Server code 3 becomes code 0, and only msg is passed on, with no data.
        assertEquals("Main:OnLogin2 {\"code\":0,\"msg\":\"banned\"}", awaitUnity("Main:OnLogin2"));
        try {
            // A request without a callback fails with JSONException.
            MyPlatform.PlatformLogin("{}");
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void switchAccountLogsInAgainAndAnSdkLoginRelogsOnce() throws Exception {
        MyPlatform.PlatformSwitchAccount("{\"callback\":\"Main:OnSwitch\"}");
        // The channel logged out, and its login dialog is up for the new account.
        channelLogin();
        // The first channel login after the switch answers the switch callback.
        assertTrue(awaitUnity("Main:OnSwitch ").contains("\"login_id\":\"u7\""));
        // A second channel login, not started from Unity, is reported to Main:OnRelogin.
        channelLogin();
        awaitUnity("Main:OnRelogin ");
        // One more idle lets any duplicate relogin message still queued show up before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, unity().stream().filter(m -> m.startsWith("Main:OnRelogin")).count());
    }

    @Test
    public void payCreatesTheOrderAndReturnsTheChannelResult() throws Exception {
        // role_level is a JSON number here, yet the create request is expected to carry it as
        // role_level=3.
        String order = "{\"amount\":\"6\",\"goods_id\":\"g1\",\"goods_name\":\"gems\",\"role_id\":\"9\",\"role_level\":3,"
                + "\"role_name\":\"Ann\",\"server_id\":\"s1\",\"server_name\":\"S1\",\"cp_order_id\":\"cp-1\"}";
        MyPlatform.PlatformPay("{\"callback\":\"Main:OnPay\",\"otherParams\":" + order + "}");
        // Matched without the /cbg prefix, since request() matches substrings.
        String create = request("/api/pay/create");
        assertTrue(create.contains("cp_order_id=cp-1") && create.contains("role_level=3") && create.contains("amount=6"));
        // Billing answers unpaid: the channel's cancel code is passed through.
        assertEquals("Main:OnPay {\"code\":33,\"msg\":\"取消支付\"}", awaitUnity("Main:OnPay"));

        // With billing set to paid, the same order now ends in code 0.
        TwAPI.setPaidForTest(true);
        MyPlatform.PlatformPay("{\"callback\":\"Main:OnPaid\",\"otherParams\":" + order + "}");
        assertEquals("Main:OnPaid {\"code\":0,\"msg\":\"充值成功\"}", awaitUnity("Main:OnPaid"));
    }

    @Test
    public void roleReportsReachTalkingDataCabbageAndTheChannel() throws Exception {
        // role_id is a JSON number; the reports send it as role_id=9.
        String role = "{\"server_id\":\"s1\",\"server_name\":\"S1\",\"role_id\":9,\"role_level\":3,\"role_name\":\"Ann\"}";
        // A channel login outside any Unity request goes to OnRelogin; waiting for it makes sure
        // login id u7 is known before the role reports are sent.
        channelLogin();
        awaitUnity("Main:OnRelogin");
        MyPlatform.PlatformCreateUinfo(role);
        // TalkingData's account id joins server id and role id with an underscore: s1 and 9 give
        // s1_9.
        assertEquals("s1_9", TDGAAccount.current.accountId);
        assertEquals("S1", TDGAAccount.current.gameServer);
        assertEquals(3, TDGAAccount.current.level);
        // event_type=1 marks role creation and event_type=2 a role update.
        String created = request("event_type=1");
        assertTrue(created.contains("open_uid=u7") && created.contains("role_id=9") && created.contains("role_name=Ann"));
        // replace(":3", ":4") changes only role_level, since no other value starts with 3.
        MyPlatform.PlatformSubmitUinfo(role.replace(":3", ":4"));
        assertTrue(request("event_type=2").contains("role_level=4"));
        assertEquals(4, TDGAAccount.current.level);
    }

    @Test
    public void sdkExitEndsTheGame() throws Exception {
        // This channel needs the SDK's own exit flow, which the game learns from the answer "1".
        assertEquals("1", MyPlatform.PlatformIsNeedSdkExit(null));
        MyPlatform.PlatformDoSdkExit(null);
        // Exiting ends with a Unity call whose payload is empty.
        assertEquals("Main:DoExitGame ", awaitUnity("Main:DoExitGame"));
    }

    @Test
    public void platformQueriesComeFromTheManifest() {
        // These values come from the manifest and the game config; null arguments are accepted.
        assertEquals("10086", MyPlatform.PlatformGetChannel(null));
        assertEquals("eltator", MyPlatform.PlatformGetName(null));
        assertEquals(CabbageConf.serverUrl, MyPlatform.getMainServerUrl(null));
        assertEquals("1", MyPlatform.getLogoType(null));
        assertEquals("1", MyPlatform.getGameConfig("LogoType"));
        assertEquals("com.obdedex.mobile.xjjd", MyPlatform.getPackageName(null));
    }

    @Test
    public void gameReadyHidesSplashAndLogsTheDeviceOnce() throws Exception {
        // A certificate for devicelog.example, trusted below, lets the client complete TLS with
        // the local server as if it were that host.
        HeldCertificate cert = new HeldCertificate.Builder().addSubjectAlternativeName("devicelog.example").build();
        deviceLog.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), true);
        // The first reply answers the proxy CONNECT and then switches the socket to TLS; the
        // second answers the POST sent through the tunnel.
        deviceLog.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END));
        deviceLog.enqueue(new MockResponse());
        deviceLog.start();
        // https traffic follows the https proxy properties, separate from the http proxy set in
        // startGame.
        System.setProperty("https.proxyHost", deviceLog.getHostName());
        System.setProperty("https.proxyPort", String.valueOf(deviceLog.getPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(
                new HandshakeCertificates.Builder().addTrustedCertificate(cert.certificate()).build().sslSocketFactory());
        ViewGroup content = game.findViewById(android.R.id.content);
        // The splash is the last child added to the content view.
        View splash = content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertTrue(content.getWidth() > 0 && content.getHeight() > 0);
        assertEquals(content.getWidth(), splash.getWidth());
        assertEquals(content.getHeight(), splash.getHeight());
        // gameInitSuccess hides the splash before returning and starts the device-log upload with
        // the given JSON.
        MyPlatform.gameInitSuccess("{\"account\":\"a1\"}");
        assertEquals(View.GONE, splash.getVisibility());
        long initTime = Long.parseLong(MyPlatform.getInitTimeMillis(null));
        // The init time is elapsed milliseconds, so it cannot exceed the time since setup began.
        assertTrue(initTime >= 0 && initTime <= System.currentTimeMillis() - started);
        // The device log goes over https, here through a proxy tunnel to a local TLS server.
        assertEquals("CONNECT devicelog.example:443 HTTP/1.1", deviceLog.takeRequest(5, TimeUnit.SECONDS).getRequestLine());
        RecordedRequest post = deviceLog.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST /p16s/p16s_main/logInfo.php HTTP/1.1", post.getRequestLine());
        // The body is form-encoded: json= followed by the URL-encoded JSON, where %7B is the
        // opening brace.
        assertTrue(post.getBody().readUtf8().startsWith("json=%7B%22account%22%3A%22a1%22"));
        // The logDevice preference is set once the upload is done, and it marks the device as
        // already logged.
        await(() -> game.getPreferences(Context.MODE_PRIVATE).getBoolean("logDevice", false));
        MyPlatform.gameInitSuccess("{\"account\":\"a1\"}");
        // Gives a second upload time to arrive if one were sent.
        Thread.sleep(200);
        // Two requests means the CONNECT and one POST; the second gameInitSuccess sent nothing.
        assertEquals(2, deviceLog.getRequestCount());
    }

    @Test
    public void kefuOpensTheWebViewWithTheBuiltUrl() {
        MyPlatform.PlatformOpenKefu("{\"uid\":\"5\"}");
        Intent intent = shadowOf(game).getNextStartedActivity();
        String url = intent.getStringExtra("url");
        // pltid is 0 and the phone value is not pinned down; the uid from the JSON comes last.
        assertTrue(url.startsWith("http://support.example/kefu/client/main.php?pid=p16s&pltid=0&uphone="));
        assertTrue(url.contains("&platform=eltator&") && url.endsWith("&uid=5"));
        // The same intent is fed to WebViewActivity to check that the page loads exactly that URL.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = page.findViewById(page.getResources().getIdentifier("webview", "id", page.getPackageName()));
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void screenshotAsksUnityThenDecodesTheFile() throws Exception {
        // The channel's START_CAPTURER callback asks Unity for a screenshot, with an empty
        // payload.
        CabbageClientSDK.getInstance().onCabbageCallBack("START_CAPTURER", null);
        assertEquals("Main:PlatformShareScreenshots ", awaitUnity("Main:PlatformShareScreenshots"));
        File png = File.createTempFile("shot", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 200x100 image, so halving each side gives 100x50.
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MyPlatform.PlatformShareScreenshots(png.getPath());
        Bitmap half = MyPlatform.getBitemapFromFile(png.getPath());
        assertEquals(100, half.getWidth());
        assertEquals(50, half.getHeight());
    }

    @Test
    public void keyboardHeightIsRecordedOnTheFirstShow() {
        // keyboardHeight is static and would otherwise carry over from other tests.
        MyPlatform.keyboardHeight = 0;
        // Gives 0 before any keyboard has been seen.
        assertEquals(0, MyPlatform.addOnSoftKeyBoardVisibleListener());
        View decor = game.getWindow().getDecorView();
        android.graphics.Rect frame = new android.graphics.Rect();
        decor.getWindowVisibleDisplayFrame(frame);
        // A keyboard covers the lower part of the window: the decor view is taller than what shows.
        decor.layout(0, 0, decor.getWidth(), frame.height() * 2);
        MyPlatform.onGlobalLayoutListener.onGlobalLayout();
        int statusBar = game.getResources().getDimensionPixelSize(game.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        // The recorded height is that gap minus the status bar: a 1000 px frame and a 50 px status
        // bar give 950.
        assertEquals(frame.height() - statusBar, MyPlatform.keyboardHeight);
        // Later passes while the keyboard stays up keep the first height.
        decor.layout(0, 0, decor.getWidth(), frame.height() * 3);
        MyPlatform.onGlobalLayoutListener.onGlobalLayout();
        assertEquals(frame.height() - statusBar, MyPlatform.keyboardHeight);
        // Registering again still returns 0, not the recorded height.
        assertEquals(0, MyPlatform.addOnSoftKeyBoardVisibleListener());
    }

    @Test
    public void clipboardTextAndAssetBundleCopy() throws Exception {
        ClipboardManager cm = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("l", "invite-77"));
        // The result of the first call is not checked; only the second is expected to hold the
        // clip text.
        MyPlatform.getClipBoardString(null);
        assertEquals("invite-77", MyPlatform.getClipBoardString(null));
        final String[] clip = new String[1];
        // The callback has already run by the time getClipText returns here, so clip[0] can be
        // checked at once.
        AppUtils.getClipText(game, results -> clip[0] = results);
        assertEquals("invite-77", clip[0]);

        File target = File.createTempFile("bundle", ".zip");
        // The bundled AssetBundle.zip asset must be copied to the given path byte for byte.
        MyPlatform.copyAssetBundleZip(target.getPath());
        try (InputStream asset = game.getAssets().open("AssetBundle.zip")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(target.toPath()));
        }
    }
}
