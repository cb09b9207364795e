/*
 * Runs the pay page and package-update flows from GameActivity through MyPlatform against a
 * MockWebServer. The dispatcher answers pay creation with switch_pay 1 and PAY_URL, serves APK in
 * full at /game.apk, cuts the body off at /cut.apk, answers 404 at /gone.apk and OK for anything
 * else. startGame sets CabbageConf.serverUrl to the server's /cbg base, builds the game and
 * consumes its first started activity, so awaitStarted later returns only activities these tests
 * cause. Results sent to the game are read back through unity(), and conditions are polled with
 * GameTesting.await.
 */
package jedi.cabbagesdk.module.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.almevia.GameTesting.await;
import static com.almevia.GameTesting.unity;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.almevia.GameActivity;
import com.almevia.MyPlatform;

import java.io.File;
import java.nio.file.Files;

import jedi.cabbagesdk.module.conf.CabbageConf;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The pay page and the package update, opened from the game as Unity asks for them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private static final String PAY_URL = "https://pay.server.example/cashier?no=T9";
    /**
     * Starts as 3000 zero bytes; the update test fills it with (byte) i, which repeats every 256
     * bytes, so a misplaced chunk shows up.
     */
    private static final byte[] APK = new byte[3000];
    private final MockWebServer server = new MockWebServer();
    private GameActivity game;

    @Before
    public void startGame() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/cbg/api/pay/create")) {
                    return new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{\"sdk_info\":\"\","
                            + "\"jh_trade_no\":\"T9\",\"jh_callback_url\":\"c\",\"switch_pay\":1,\"switch_pay_url\":\"" + PAY_URL + "\"}}");
                } else if (request.getPath().equals("/game.apk")) {
                    return new MockResponse().setBody(new Buffer().write(APK));
                } else if (request.getPath().equals("/cut.apk")) {
                    // DISCONNECT_DURING_RESPONSE_BODY drops the connection partway through the
                    // body, so the download ends early.
                    return new MockResponse().setBody(new Buffer().write(APK)).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY);
                } else if (request.getPath().equals("/gone.apk")) {
                    return new MockResponse().setResponseCode(404);
                }
                return new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\"}");
            }
        });
        server.start();
        CabbageConf.serverUrl = server.url("/cbg").toString();
        ShadowLog.reset();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The permission request of the game start.
        shadowOf(game).getNextStartedActivity();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private Intent awaitStarted() throws Exception {
        Intent[] started = new Intent[1];
        // Assigns inside the condition so that the first non-null started intent is kept.
        await(() -> (started[0] = shadowOf(game).getNextStartedActivity()) != null);
        return started[0];
    }

    private CabbageWebView openPayPage() throws Exception {
        // The mock replies with switch_pay 1, so this pay request ends with the pay page being
        // started.
        MyPlatform.PlatformPay("{\"callback\":\"Main:OnPay\",\"otherParams\":{\"amount\":\"6\",\"role_level\":3}}");
        Intent intent = awaitStarted();
        assertEquals(PAY_URL, intent.getStringExtra("url"));
        // Builds the page from the very intent the SDK started, so it receives PAY_URL as its url
        // extra.
        return Robolectric.buildActivity(CabbageWebView.class, intent).setup().get();
    }

    @Test
    public void payPageResultsFromTheEntryHostReachTheGame() throws Exception {
        CabbageWebView page = openPayPage();
        WebView webView = page.findViewById(com.obdedex.mobile.xjjd.R.id.cbg_web_view);
        assertEquals(PAY_URL, shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A page of another host may not report a result.
        client.onPageStarted(webView, "https://other.example/fake", null);
        page.onPayResult(0, "fake");
        // Idling first ensures that any queued send would already have run before unity() is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(unity().isEmpty());

        client.onPageStarted(webView, PAY_URL, null);
        // onPageStarted for the pay host shows a loading dialog, and onPageFinished hides it.
        TextView progress = ShadowDialog.getLatestDialog().findViewById(com.obdedex.mobile.xjjd.R.id.mango_sdk_progress_msg);
        assertEquals("正在加载", progress.getText().toString());
        client.onPageFinished(webView, PAY_URL);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        page.onPayResult(0, "paid");
        // The result reaches the game as the callback name, a space, then JSON holding code and
        // msg.
        await(() -> unity().contains("Main:OnPay {\"code\":0,\"msg\":\"paid\"}"));
    }

    @Test
    public void backKeyOnThePayPageReportsAFailedPayment() throws Exception {
        CabbageWebView page = openPayPage();
        page.onBackPressed();
        // Back sends code -1 with a fixed failure message and closes the page.
        await(() -> unity().contains("Main:OnPay {\"code\":-1,\"msg\":\"支付失败\"}"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void apkUpdateDownloadsAfterConfirmAndOpensTheInstaller() throws Exception {
        for (int i = 0; i < APK.length; i++) {
            APK[i] = (byte) i;
        }
        MyPlatform.doPackageUpdate("{\"url\":\"" + server.url("/game.apk") + "\",\"mode\":1,\"force\":0}");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // 3000 bytes are shown as 3000 / 1024 = 2.9297 KB, rounded to 2.93; the negative button of
        // this dialog starts the download.
        assertTrue(shadowOf(confirm).getMessage().toString().startsWith("新版本大小:2.93KB，"));
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        Intent install = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri apk = install.getData();
        // The installer gets a content URI from the app's file provider under its download path,
        // not a file path.
        assertEquals("content://com.obdedex.mobile.xjjd.fileprovider/download/game.apk", apk.toString());
        // A byte-for-byte comparison catches a truncated or reordered download.
        assertArrayEquals(APK, Files.readAllBytes(new File(game.getFilesDir(), "game.apk").toPath()));
    }

    @Test
    public void apkDownloadThatFailsShowsTheFailAlertAndNoInstaller() throws Exception {
        // A 404 and a body cut off midway must both end the same way.
        for (String apk : new String[] {"/gone.apk", "/cut.apk"}) {
            MyPlatform.doPackageUpdate("{\"url\":\"" + server.url(apk) + "\",\"mode\":1,\"force\":0}");
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // Waits until the latest alert carries the network-check message.
            await(() -> "请检查你的网络~".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
            // No progress dialog may be left showing after the failure.
            assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
            assertNull(shadowOf(game).getNextStartedActivity());
            // Reset so the next round's await sees only its own dialog.
            ShadowAlertDialog.reset();
        }
    }

    @Test
    public void payPageOnAndroid444LoadsEachPageOnce() throws Exception {
        // With release 4.4.4, the page's client loads each URL itself from
        // shouldOverrideUrlLoading and returns true.
        ShadowBuild.setVersionRelease("4.4.4");
        CabbageWebView page = openPayPage();
        WebView webView = page.findViewById(com.obdedex.mobile.xjjd.R.id.cbg_web_view);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://pay.server.example/step2"));
        assertEquals("https://pay.server.example/step2", shadowOf(webView).getLastLoadedUrl());
        // the pay app's own scheme goes to the system
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1"));
        // A non-http scheme is handed to the system as a view intent with the URL as its data.
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void webUpdateOpensTheBrowserAfterTheAlert() throws Exception {
        // Mode 2 with force 1 shows an alert whose positive button opens the URL in a browser and
        // finishes the game.
        MyPlatform.doPackageUpdate("{\"url\":\"https://update.example/new\",\"mode\":2,\"force\":1}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent browser = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://update.example/new", browser.getDataString());
        assertTrue(game.isFinishing());
    }
}
