/*
 * Hosts a payment page in a WebView. onCreate takes the url extra as both the page to load and
 * payUrl, and stores its host. It adds a JavaScript bridge named Cabbage whose onBack and
 * onPayResult report to CabbageSDK, but only while the current page is on that host. The start
 * hook of each WebViewClient records currentPageUrl and shows the loading dialog; page finish
 * hides it, and a load error closes the activity. Links to the tenpay host are opened once with
 * realm as their origin, after which pendingPayReload makes onResume reload payUrl.
 */
package jedi.cabbagesdk.module.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import jedi.cabbagesdk.module.CabbageSDK;
import jedi.cabbagesdk.module.util.CabbageLog;
import jedi.cabbagesdk.module.util.CabbageResFinder;
import jedi.cabbagesdk.module.util.CabbageUtil;

public class CabbageWebView extends Activity {
    private WebView webView;
    private CabbageProgressDialog progressDlg;
    private String payUrl;
    /**
     * Set to "wx" when a tenpay link is intercepted and cleared in onResume; a failed external
     * intent reports the missing app only while it holds "wx".
     */
    private String payMethod = "";
    // 已跳转到微信支付页，返回本页时重新加载 payUrl
    private boolean pendingPayReload = false;
    /**
     * Becomes true only on a code-0 onPayResult and is never reset; once it is set, leaving the
     * page skips the failure callback.
     */
    private boolean isPayState = false;

    /**
     * Used as the base URL of the redirect script on 4.4.3 and 4.4.4, and as the Referer header
     * elsewhere, when a tenpay page is opened.
     */
    private String realm = "http://sdk.server.example";

    // 入口页面的主机名，仅该主机下的页面可调用 Cabbage 接口
    private volatile String entryHost;
    /**
     * Written on the WebView thread in onPageStarted and read by bridge calls, which run on
     * another thread, hence volatile like entryHost.
     */
    private volatile String currentPageUrl;

    private boolean isFromEntryHost() {
        String url = currentPageUrl;
        String host = entryHost;
        if (url == null || host == null) {
            return false;
        }
        String pageHost = Uri.parse(url).getHost();
        return pageHost != null && pageHost.equalsIgnoreCase(host);
    }


    private void showWebView(String webUrl) {
        // With no network nothing is configured or loaded, so only the toast appears.
        if (!CabbageUtil.isNetworkConnected(CabbageWebView.this)) {
            CabbageUtil.showToast(CabbageWebView.this, "请检查网络是否连接");
        } else {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setSupportZoom(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            // Exposes this activity's @JavascriptInterface methods to page script as
            // window.Cabbage.
            webView.addJavascriptInterface(this, "Cabbage");
            webView.setWebChromeClient(new WebChromeClient());
            //4.4.3 和4.4.4使用单独的WebViewClient
            if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
                webView.setWebViewClient(new for443Or444Client());
            } else {
                webView.setWebViewClient(new commonClient());
            }
            webView.loadUrl(webUrl);
        }
    }

    @JavascriptInterface
    public void onBack(int code, String msg) {
        if (!isFromEntryHost()) {
            return;
        }
        // After a successful pay result the page's code is not reported a second time; otherwise
        // it is passed on before the activity closes.
        if (isPayState) {
            CabbageWebView.this.finish();
        } else {
            CabbageSDK.getsInst().doCpPayCallback(code, msg);
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            CabbageWebView.this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back on the entry page ends the flow and reports -1 unless a success was already
        // reported; on any other page it jumps straight to payUrl instead of stepping back through
        // history.
        if (webView.getUrl().equals(payUrl)) {
            if (isPayState) {
                CabbageWebView.this.finish();
            } else {
                CabbageSDK.getsInst().doCpPayCallback(-1, "支付失败");
                CabbageWebView.this.finish();
            }
        } else {
            webView.loadUrl(payUrl);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CabbageResFinder.getId(this, "layout", "cbg_activity_webview"));
        webView = (WebView) findViewById(CabbageResFinder.getId(this.getBaseContext(), "id", "cbg_web_view"));

        if (webView == null) {
            CabbageLog.debug("webView null");
        } else {
            CabbageLog.debug("webView load");
            // The starting intent must carry extras, and its url string is also the page that back
            // navigation returns to.
            String webURL = getIntent().getExtras().getString("url");
            payUrl = webURL;
            CabbageLog.debug("WebView_url:" + webURL);
            if (webURL != null) {
                entryHost = Uri.parse(webURL).getHost();
            }
            showWebView(webURL);
        }
    }


    @JavascriptInterface
    public void onPayResult(int code, String msg) {
        if (!isFromEntryHost()) {
            return;
        }
        /**
         * 支付网页成功
         */
        if (code == 0) {
            // Every code is forwarded, success or not; only 0 marks the flow as paid, so later
            // back presses and onBack calls skip the callback.
            isPayState = true;
        }
        CabbageSDK.getsInst().doCpPayCallback(code, msg);
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first start as well, when pendingPayReload is still false; after a tenpay
        // page has been opened, it reloads payUrl once and then clears the flag.
        payMethod = "";
        if (pendingPayReload) {
            webView.loadUrl(payUrl);
            pendingPayReload = false;
        }
    }

    class for443Or444Client extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            removeProgressDialog();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            currentPageUrl = url;
            super.onPageStarted(view, url, favicon);
            showProgressDialog("正在加载");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the URL itself, which happens only for a
            // tenpay link while pendingPayReload is already true.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                if (url.startsWith("https://wx.tenpay.com/")) {
                    payMethod = "wx";
                    if (!pendingPayReload) {
                        // 以 realm 为基址加载跳转脚本
                        String escapedUrl = url.replace("\\", "\\\\").replace("\"", "\\\"").replace("<", "\\x3c");
                        StringBuilder buf = new StringBuilder();
                        buf.append("<script>\n");
                        buf.append("window.location.href=\"").append(escapedUrl).append("\";\n");
                        buf.append("</script>");
                        // The generated page runs with realm as its base URL, and its script then
                        // navigates to the tenpay URL.
                        view.loadDataWithBaseURL(realm, buf.toString(), "text/html", "utf-8", null);
                        pendingPayReload = true;
                        return true;
                    }
                } else {
                    view.loadUrl(url);
                    return true;
                }
            } else {
                // Other schemes go to the system; if no activity handles them, startActivity
                // throws, and during a tenpay flow the user is asked to install the app and the
                // flow ends with code 1.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                    return true;

                } catch (Exception e) {
                    if ("wx".equals(payMethod)) {
                        CabbageSDK.getsInst().doCpPayCallback(1, "用户未安装微信");
                        Toast.makeText(CabbageWebView.this, "请您安装微信后使用微信支付", Toast.LENGTH_SHORT).show();
                        CabbageWebView.this.finish();
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            removeProgressDialog();
            // Any load error closes the activity without a pay callback.
            finish();
        }
    }

    class commonClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            removeProgressDialog();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            currentPageUrl = url;
            super.onPageStarted(view, url, favicon);
            showProgressDialog("正在加载");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Unlike the 4.4.3/4.4.4 client, this one always returns true and loads http(s) URLs
            // itself, so a repeated tenpay link is not loaded while pendingPayReload is set.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                if (url.startsWith("https://wx.tenpay.com/")) {
                    payMethod = "wx";
                    if (!pendingPayReload) {
                        // 以 realm 作为 Referer 加载
                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        // The realm header is sent only on this first load of the tenpay URL.
                        extraHeaders.put("Referer", realm);
                        view.loadUrl(url, extraHeaders);
                        pendingPayReload = true;
                    }
                } else {
                    view.loadUrl(url);
                }
            } else {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);

                    startActivity(intent);

                } catch (Exception e) {
                    if ("wx".equals(payMethod)) {
                        CabbageSDK.getsInst().doCpPayCallback(1, "用户未安装微信");
                        Toast.makeText(CabbageWebView.this, "请您安装微信后使用微信支付", Toast.LENGTH_SHORT).show();
                        CabbageWebView.this.finish();
                    }
                }
            }
            return true;
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            removeProgressDialog();
            CabbageWebView.this.finish();
        }

    }


    /**
     * Does nothing before the first page start, when no dialog exists yet.
     */
    public void removeProgressDialog() {
        if (progressDlg != null) {
            progressDlg.removeDialog();
        }
    }

    public void showProgressDialog(String msg) {
        // One dialog is created on first use and reused for every page load; calling show on a
        // dialog that is already showing leaves it up, so only its text changes.
        if (progressDlg == null) {
            progressDlg = new CabbageProgressDialog(CabbageWebView.this, null);
        }
        progressDlg.showDialog(msg);
    }
}
