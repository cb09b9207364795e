/*
 * Exercises CabbageSDK against a MockWebServer standing in for the publisher server: the channel
 * login check, order creation and its outcomes, the activation report and its retry, and the role
 * report. setUp installs a dispatcher that strips the query, records the path in seen and answers
 * from that path's reply list. It also points CabbageConf.serverUrl and the JVM http proxy at the
 * server and registers a callback that stores each action with its JSON response. Each test primes
 * one path with start, which also runs CabbageSDK.onCreate, then drives the SDK and either reads
 * the request with take or waits on the callback lists with await.
 */
package jedi.cabbagesdk.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import channel.ty.sdk.CabbageClientSDK;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import jedi.cabbagesdk.module.bean.CabbageSDKAPP;
import jedi.cabbagesdk.module.conf.CabbageConf;
import jedi.cabbagesdk.module.model.CabbageSDKACHV;
import jedi.cabbagesdk.module.view.CabbageWebView;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** CabbageSDK against a local publisher server: login check, order creation, activation, role report. */
@RunWith(RobolectricTestRunner.class)
public class CabbageSDKTest {
    private static final String OK = "{\"code\":0,\"msg\":\"ok\"}";
    private final MockWebServer server = new MockWebServer();
    // path -> replies in turn (the last one repeats); null answers HTTP 500
    private final Map<String, List<String>> replies = new HashMap<>();
    /**
     * Synchronized because the dispatcher adds to it on the server's thread while count reads it
     * on the test thread.
     */
    private final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
    /**
     * actions and results are filled together by the SDK callback, so index n of one always
     * matches index n of the other.
     */
    private final List<String> actions = new ArrayList<>();
    private final List<JSONObject> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The query string is dropped so that replies and seen are keyed by path alone.
                String path = request.getPath().split("\\?")[0];
                seen.add(path);
                // Locked because remove(0) changes the shared list and requests may be dispatched
                // while the test primes it.
                synchronized (replies) {
                    List<String> list = replies.get(path);
                    // With [busy, OK], the first request takes busy and every later one gets OK;
                    // an unprimed path, such as the role report, always gets OK.
                    String body = list == null ? OK : list.size() > 1 ? list.remove(0) : list.get(0);
                    return body == null ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(body);
                }
            }
        });
        server.start();
        CabbageConf.serverUrl = "http://127.0.0.1:" + server.getPort();
        // the channel's plain-http reports stay on this machine
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        System.clearProperty("http.nonProxyHosts");
        CabbageConf.showLog = true;
        // Resets this static field so every test starts with activation pending, since the
        // activation test reads it.
        CabbageSDKAPP.isActivation = "0";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CabbageSDK.getsInst().setCabbageSDKCallback((action, response) -> {
            actions.add(action);
            results.add(response);
        });
    }

    @After
    public void tearDown() throws Exception {
        // Proxy properties are JVM-wide, so they are removed to keep them from affecting other
        // test classes.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        CabbageConf.showLog = false;
        server.shutdown();
    }

    private void start(String path, String... bodies) {
        // Copied into an ArrayList because the dispatcher removes entries, and a bare
        // Arrays.asList list is fixed in size.
        replies.put(path, new ArrayList<>(Arrays.asList(bodies)));
        // onCreate runs after priming, so requests it sends, such as the activation report,
        // already find their replies.
        CabbageSDK.getsInst().onCreate(activity);
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Five-second deadline; the looper is idled on every pass so callbacks posted by finished
        // requests get to run.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private RecordedRequest take(String path) throws InterruptedException {
        while (true) {
            // Skips requests to other paths, such as the activation report sent from onCreate,
            // until one matches; five seconds with no request fails, naming the path.
            RecordedRequest r = server.takeRequest(5, TimeUnit.SECONDS);
            assertNotNull(path, r);
            // Matching on the path followed by "?" expects the parameters in the query string.
            if (r.getPath().startsWith(path + "?")) {
                return r;
            }
        }
    }

    private static String q(RecordedRequest r, String name) {
        return r.getRequestUrl().queryParameter(name);
    }

    private int count(String path) {
        // Counts over a copy so the dispatcher can keep adding while counting.
        return Collections.frequency(new ArrayList<>(seen), path);
    }

    private static boolean logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    private static void channelLogin(String openid, String token) {
        Bundle b = new Bundle();
        b.putString("openid", openid);
        b.putString("access_token", token);
        // Simulates the channel reporting a successful login, after which the SDK asks the server
        // to check the token.
        CabbageClientSDK.getInstance().onCabbageCallBack("LOGIN_SUCCESS", b);
    }

    private static Bundle order() {
        Bundle b = new Bundle();
        b.putString("cp_order_id", "CP1");
        b.putString("amount", "6");
        b.putString("goods_id", "g1");
        b.putString("goods_name", "60 gems");
        b.putString("role_id", "r7");
        // role_level is an int in the bundle but reaches the server as the query value "5".
        b.putInt("role_level", 5);
        b.putString("role_name", "Hero");
        b.putString("server_id", "s1");
        b.putString("server_name", "S1");
        return b;
    }

    @Test
    public void channelLoginIsCheckedByServer() throws Exception {
        start("/api/user/login",
                "{\"code\":0,\"msg\":\"ok\",\"data\":{\"login_id\":\"u42\",\"login_session\":\"s1\",\"login_type\":\"phone\"}}",
                "{\"code\":3,\"msg\":\"bad token\",\"data\":{}}");
        channelLogin("42", "tok");
        RecordedRequest req = take("/api/user/login");
        assertEquals("42", q(req, "openid"));
        assertEquals("tok", q(req, "access_token"));
        assertEquals("cbg-appkey", q(req, "app_key"));
        await(() -> actions.size() == 1);
        assertEquals("LOGIN_SUCCESS", actions.get(0));
        // The server's code 0 comes back as result "0", and the server's data object is embedded
        // as a JSON string.
        assertEquals("0", results.get(0).getString("result"));
        assertEquals(CabbageSDKAPP.gameID, results.get(0).getString("game_id"));
        assertEquals("u42", new JSONObject(results.get(0).getString("data")).getString("login_id"));

        channelLogin("42", "old");
        await(() -> actions.size() == 2);
        assertEquals("LOGIN_FAIL", actions.get(1));
        // A non-zero server code is passed through as result, together with the server's msg.
        assertEquals("3", results.get(1).getString("result"));
        assertEquals("bad token", results.get(1).getString("msg"));
    }

    @Test
    public void failedRequestsReachTheFailBranches() throws Exception {
        // A one-entry list is never removed from, so the fixed-size list is enough here, and every
        // pay creation gets HTTP 500.
        replies.put("/api/pay/create", Arrays.asList((String) null));
        start("/api/user/login", (String) null);
        channelLogin("42", "tok");
        await(() -> actions.contains("LOGIN_FAIL"));
        // An HTTP 500 gives result -1, not a server code.
        assertEquals("-1", results.get(actions.indexOf("LOGIN_FAIL")).getString("result"));

        CabbageSDK.getsInst().pay(order());
        await(() -> actions.contains("PAY_FAIL"));
        assertEquals("-1", results.get(actions.indexOf("PAY_FAIL")).getString("result"));
    }

    @Test
    public void orderCreationLeadsToPayPageOrChannelPay() throws Exception {
        String data = "\"sdk_info\":\"{}\",\"jh_trade_no\":\"JH1\",\"jh_callback_url\":\"http://cb.example\"";
        start("/api/pay/create",
                "{\"code\":0,\"msg\":\"ok\",\"data\":{" + data + ",\"switch_pay\":1,\"switch_pay_url\":\"https://pay.example/p?o=JH1\"}}",
                "{\"code\":0,\"msg\":\"ok\",\"data\":{" + data + ",\"switch_pay\":0}}",
                "{\"code\":-1,\"msg\":\"sold out\"}", "{\"code\":2,\"msg\":\"closed\"}");
        // The first reply has switch_pay 1 and a URL, so the SDK opens a page instead of the
        // channel's billing.
        CabbageSDK.getsInst().pay(order());
        RecordedRequest req = take("/api/pay/create");
        assertEquals("CP1", q(req, "cp_order_id"));
        assertEquals("5", q(req, "role_level"));
        assertEquals("6", q(req, "amount"));
        // A one-slot array lets the lambda keep the first started activity that names a component.
        Intent[] page = new Intent[1];
        await(() -> {
            // the permission request is started too; skip it
            Intent i = shadowOf(activity).getNextStartedActivity();
            if (i != null && i.getComponent() != null) {
                page[0] = i;
            }
            return page[0] != null;
        });
        // The page is CabbageWebView, given the server's switch_pay_url as its url extra.
        assertEquals(CabbageWebView.class.getName(), page[0].getComponent().getClassName());
        assertEquals("https://pay.example/p?o=JH1", page[0].getStringExtra("url"));

        // switch_pay 0: the channel's billing, which answers unpaid (33, cancelled)
        CabbageSDK.getsInst().pay(order());
        await(() -> actions.size() == 1);
        assertEquals("PAY_FAIL", actions.get(0));
        assertEquals("33", results.get(0).getString("result"));

        // Code -1 fails the payment with the server's msg.
        CabbageSDK.getsInst().pay(order());
        await(() -> actions.size() == 2);
        assertEquals("PAY_FAIL", actions.get(1));
        assertEquals("sold out", results.get(1).getString("msg"));
        // any other code fails the payment too
        CabbageSDK.getsInst().pay(order());
        await(() -> actions.size() == 3);
        assertEquals("PAY_FAIL", actions.get(2));
        assertEquals("closed", results.get(2).getString("msg"));
    }

    @Test
    public void activationIsRetriedUntilAccepted() throws Exception {
        // The first activation reply is code 1 and the second is OK.
        start("/api/report/activation", "{\"code\":1,\"msg\":\"busy\"}", OK);
        RecordedRequest first = take("/api/report/activation");
        assertEquals("cbg-appkey", q(first, "app_key"));
        assertEquals(CabbageSDKAPP.device_os, q(first, "device_os"));
        // The HTTP call succeeded, but code 1 leaves isActivation at "0" after a single request.
        await(() -> logged("CabbageGameReport", "activation HTTP_REQUEST_SUCCESS"));
        assertEquals("0", CabbageSDKAPP.isActivation);
        assertEquals(1, count("/api/report/activation"));

        // Moving the looper clock forward five seconds fires the retry, which gets OK and sets
        // isActivation to "1".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> "1".equals(CabbageSDKAPP.isActivation));
        assertEquals(2, count("/api/report/activation"));
        // Ten more seconds of looper time plus a short real wait show that no further retry is
        // sent once activation is accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Thread.sleep(300);
        assertEquals(2, count("/api/report/activation"));
    }

    @Test
    public void roleReportIsSentAndShownInDebugMode() throws Exception {
        start("/api/report/role", OK);
        // With is_show_debug_ui set to "true", the report also shows an alert dialog listing its
        // fields.
        CabbageSDKAPP.is_show_debug_ui = "true";
        CabbageSDKACHV achv = new CabbageSDKACHV();
        achv.setRoleId("r7");
        achv.setRoleName("Hero");
        achv.setServerID("s1");
        achv.setServerName("S1");
        achv.setOpenUID("u42");
        achv.setLevel(12);
        achv.setDataType(2);
        CabbageSDK.getsInst().submitACHV(achv);
        RecordedRequest req = take("/api/report/role");
        assertEquals("r7", q(req, "role_id"));
        assertEquals("Hero", q(req, "role_name"));
        assertEquals("12", q(req, "role_level"));
        assertEquals("2", q(req, "event_type"));
        // The dialog's title follows data type 2, and its last message line carries the role level
        // 12.
        android.app.AlertDialog debug = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("角色登录", shadowOf(debug).getTitle().toString());
        assertTrue(shadowOf(debug).getMessage().toString().endsWith("\n角色等级 =12"));
    }
}
