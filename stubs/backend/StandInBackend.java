/*
 * Stand-in backend (not the publisher's code): answers on this machine what the publisher server
 * (login check, order creation, activation and role reports, pay result), the channel's sign-in
 * server (phone code, code check) and the report endpoints (device log, SDK_UP_DATA) answer.
 * Replies are computed from each request; payment stays unpaid. The plain-http addresses reach it
 * through the JVM's http.proxyHost/http.proxyPort, the https device log through
 * https.proxyHost/https.proxyPort and a certificate the app is told to trust (see pointAppAtIt).
 * Run on its own with `java backend.StandInBackend [port]`.
 */
package backend;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;

import jedi.cabbagesdk.module.conf.CabbageConf;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInBackend extends Dispatcher {
    private final MockWebServer server = new MockWebServer();
    /** https after a proxy CONNECT, with a certificate for the device log's host */
    private final MockWebServer tlsServer = new MockWebServer();
    private final HeldCertificate certificate = new HeldCertificate.Builder()
            .addSubjectAlternativeName("devicelog.example").build();
    private final AtomicInteger orders = new AtomicInteger();
    /** phone code sessions: session id -> code sent to the phone */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final java.util.Set<String> registered = ConcurrentHashMap.newKeySet();
    public volatile String lastCode;

    public void start(int port) throws IOException {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        server.setDispatcher(this);
        server.start(port);
        tlsServer.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true);
        tlsServer.setDispatcher(this);
        tlsServer.start();
    }

    public String url() {
        String url = server.url("").toString();
        return url.substring(0, url.length() - 1);
    }

    /** Points the publisher server setting and the plain-http proxy at this backend. */
    public void pointAppAtIt() {
        CabbageConf.serverUrl = url();
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("https.proxyHost", tlsServer.getHostName());
        System.setProperty("https.proxyPort", String.valueOf(tlsServer.getPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).build().sslSocketFactory());
    }

    public void stop() throws IOException {
        server.shutdown();
        tlsServer.shutdown();
    }

    /** A proxy CONNECT is answered by switching to TLS (only the TLS server gets one). */
    @Override
    public MockResponse peek() {
        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if ("CONNECT".equals(request.getMethod())) {
            return peek();
        }
        // A proxied request names its whole URL in the request line.
        String target = request.getRequestLine().split(" ")[1];
        HttpUrl url = target.startsWith("/") ? request.getRequestUrl().resolve(target) : HttpUrl.parse(target);
        Map<String, String> params = new HashMap<>();
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }
        HttpUrl form = HttpUrl.parse("http://form/?" + request.getBody().readUtf8());
        for (String name : form.queryParameterNames()) {
            params.put(name, form.queryParameter(name));
        }
        try {
            return new MockResponse().setBody(answer(url.host(), url.encodedPath(), params).toString());
        } catch (JSONException e) {
            return new MockResponse().setResponseCode(500);
        }
    }

    private JSONObject answer(String host, String path, Map<String, String> p) throws JSONException {
        if (path.equals("/api/index.php")) {
            return signIn(p);
        } else if (path.equals("/api/sdk_up_data.php")) {
            return new JSONObject().put("ret", 1).put("msg", "ok");
        }
        switch (path) {
            case "/api/user/login":
                if (p.get("openid") == null || p.get("access_token") == null) {
                    return reply(1, "openid and access_token are required", null);
                }
                return reply(0, "ok", new JSONObject()
                        .put("login_id", p.get("openid"))
                        .put("login_session", UUID.nameUUIDFromBytes(p.get("access_token").getBytes()).toString())
                        .put("login_type", String.valueOf(p.get("channel_flag"))));
            case "/api/pay/create":
                if (p.get("amount") == null) {
                    return reply(-1, "amount is required", null);
                }
                String tradeNo = "JH" + System.currentTimeMillis() + orders.incrementAndGet();
                return reply(0, "ok", new JSONObject()
                        .put("sdk_info", new JSONObject().put("amount", p.get("amount")).toString())
                        .put("jh_trade_no", tradeNo)
                        .put("jh_callback_url", url() + "/api/pay/notify?jh_trade_no=" + tradeNo)
                        .put("switch_pay", 0));
            case "/api/pay/client_callback":
                return reply(1, "unpaid", "");
            default:
                return reply(0, "ok", "");
        }
    }

    /** The channel's sign-in server: a code "sent" to the phone, then the code check. */
    private JSONObject signIn(Map<String, String> p) throws JSONException {
        String phone = String.valueOf(p.get("phone"));
        if ("get_login_phone_code".equals(p.get("do"))) {
            if (!phone.matches("1\\d{10}")) {
                return new JSONObject().put("ret", 0).put("msg", "手机号格式错误");
            }
            String session = UUID.randomUUID().toString().replace("-", "");
            lastCode = String.format("%06d", Math.abs(session.hashCode()) % 1000000);
            codes.put(session, phone + ":" + lastCode);
            System.out.println("[sign-in server] code for " + phone + ": " + lastCode);
            return new JSONObject().put("ret", 1).put("msg", "ok").put("sessionid", session);
        }
        String sent = codes.get(String.valueOf(p.get("phpsessid")));
        if (sent == null || !sent.endsWith(":" + p.get("code"))) {
            return new JSONObject().put("ret", 0).put("msg", "验证码错误");
        }
        codes.remove(p.get("phpsessid"));
        phone = sent.substring(0, sent.indexOf(':'));
        return new JSONObject().put("ret", 1).put("msg", "ok").put("uname", "tw" + phone)
                .put("pwd", "").put("reg", registered.add(phone) ? 1 : 0)
                .put("uid", (int) (Long.parseLong(phone) % 100000000L)).put("token", UUID.randomUUID().toString());
    }

    private static JSONObject reply(int code, String msg, Object data) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).put("data", data == null ? "" : data);
    }

    public static void main(String[] args) throws Exception {
        StandInBackend backend = new StandInBackend();
        backend.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in backend on " + backend.url());
    }
}
