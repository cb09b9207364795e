/*
 * Checks for and applies an app update for a host Activity, either by downloading a package and
 * handing it to the system installer or by opening a web page. callUpdate is the entry point. It
 * deletes any earlier download and stores the request in fields that every later step reads, so
 * one instance handles one request at a time. For the "app" and "apk" types it asks the user with
 * a yes/no dialog that shows the remote size and the network type. On confirm, a worker thread
 * streams the file into app-private storage while a progress dialog tracks the bytes, and update
 * launches the installer. Dialogs are always posted through runOnUiThread.
 */
package com.almevia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AppUpdate {
    /**
     * The two %s slots in sContent are filled in downLoadApp, first with the size text from
     * getAppSize, then with the network label from getWifiState.
     */
    private static final String sTitle = "发现新版本";
    private static final String sContent = "新版本大小:%s，当前为%s环境，是否更新？";
    private static final String sYesText = "确定";
    private static final String sNoText = "取消";
    private static final String sDownloadTitle = "下载新版本";
    private static final String sDownloadContent = "请稍候，正在努力下载中...";
    /**
     * Keeps its leading slash because getFilePath appends it directly to the files-directory path.
     */
    private static final String sFileName = "/game.apk";
    private static final String sWebContent = "点击确定前往下载更新";
    private static final String sDownloadFailTitle = "下载失败";
    private static final String sDownloadFailContent = "请检查你的网络~";


    private Activity mActivity;
    /**
     * Created lazily by showProgressBar and never reset to null, so showProgressBar builds and
     * shows a dialog at most once per AppUpdate instance.
     */
    private ProgressDialog mProgressBar;

    private String mUrl;
    private String mDesc;
    /**
     * A value greater than zero makes the decline choice in the update prompt finish the Activity
     * and end the process.
     */
    private int mForceUpdate;
    /**
     * May be null; it receives "cancel" only when the user declines the download prompt.
     */
    private MyCallback mCallback;
    /**
     * "app" or "apk" selects the download path in callUpdate, and any other value selects the
     * browser path; a null value throws at the equals call.
     */
    private String mType;


    public AppUpdate(Activity activity) {
        mActivity = activity;
        mProgressBar = null;
        // Sets permitAll on the constructing thread's StrictMode policy, so network and disk calls
        // made on that thread are not flagged. It applies only above API level 9.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    private void downLoadApp() {
        // Runs on the worker thread started by callUpdate, so the blocking size request in
        // getAppSize and the network lookup finish before the dialog is posted to the UI thread.
        showAlertYesNo(sTitle, String.format(sContent, getAppSize(mUrl), getWifiState(mActivity)), sNoText, sYesText,
                new MyCallback() {
                    @Override
                    public void onCallback(String results) {
                        if (mCallback != null) {
                            mCallback.onCallback("cancel");
                        }
                    }
                },
                new MyCallback() {
                    @Override
                    public void onCallback(String results) {
                        // Runs from the dialog click on the UI thread. downloadFile creates the
                        // progress dialog there and then moves the transfer to its own thread.
                        downloadFile();
                    }
                });
    }

    private void downloadFile() {
        // Runs before the worker starts, so mProgressBar is already set when the worker calls
        // setMax.
        showProgressBar();

        new Thread() {
            @Override
            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(mUrl);
                HttpResponse response;
                try {
                    int lastValue = 0;
                    response = client.execute(get);
                    // Any status other than 200 becomes an IOException and takes the same failure
                    // path as a network error.
                    if (response.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException(response.getStatusLine().toString());
                    }
                    HttpEntity entity = response.getEntity();
                    // Comes from the response header and is -1 when the server does not send a
                    // length.
                    long length = entity.getContentLength();
                    InputStream is = entity.getContent();
                    FileOutputStream fileOutputStream = null;
                    if (is != null) {
                        String path = getFilePath();
                        File file = new File(path);

                        fileOutputStream = new FileOutputStream(file);
                        // The bar counts bytes in an int, so sizes above Integer.MAX_VALUE wrap
                        // when cast.
                        int max = (int) length;
                        mProgressBar.setMax(max);
                        // The total in MiB for the label, e.g. 5,242,880 bytes gives 5.00.
                        float fmax = (float) (length * 1.0 / (1 << 20));
                        byte[] buf = new byte[2048];
                        int ch = -1;
                        int count = 0;
                        float fcurValue = 0;
                        // Each chunk of up to 2048 bytes is written, counted and added to the bar,
                        // and the label is rebuilt each time. After 1,048,576 bytes of a 5 MiB
                        // file it reads 1.00M/5.00M.
                        while ((ch = is.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, ch);
                            count += ch;
                            lastValue += ch;
                            fcurValue = (float) (count * 1.0 / (1 << 20));
                            mProgressBar.incrementProgressBy(ch);
                            mProgressBar.setProgressNumberFormat(String.format("%.2fM/%.2fM", fcurValue, fmax));
                        }
                        is.close();
                    }
                    fileOutputStream.flush();
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }


                    // The download counts as complete once the bytes read reach the header length.
                    // With an unknown length of -1, any count passes, including 0.
                    if (lastValue >= length) {
                        update();
                    } else {
                        // On a short read the progress dialog closes and the failure alert
                        // appears. The partial file stays until the next callUpdate deletes it.
                        mProgressBar.cancel();
                        showAlert(sDownloadFailTitle, sDownloadFailContent, sYesText, null);
                    }

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    // Protocol and I/O failures both close the progress dialog and show the same
                    // network-failure alert, with no callback.
                    hideProgressBar();
                    showAlert(sDownloadFailTitle, sDownloadFailContent, sYesText, null);
                } catch (IOException e) {
                    e.printStackTrace();
                    hideProgressBar();
                    showAlert(sDownloadFailTitle, sDownloadFailContent, sYesText, null);
                }
            }
        }.start();
    }

    /**
     * Opens a connection only to read Content-Length. Under 1024 the size is shown in bytes, under
     * 1 MiB in KB, and under 1 GiB in MB, e.g. 3,145,728 gives "3.00MB". An unknown length of -1
     * shows as "-1B", and 1 GiB or more returns null. An I/O failure returns "unknown"; a
     * malformed URL also posts an error alert first.
     */
    private String getAppSize(String url) {
        try {
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            int file_size = conn.getContentLength();
            conn.disconnect();
            if (file_size < 1024) {
                return String.valueOf(file_size) + "B";
            }

            if (file_size < (1 << 20)) {
                return String.format("%.2fKB", file_size / 1024.0);
            }

            if (file_size < (1 << 30)) {
                return String.format("%.2fMB", file_size / ((double) (1 << 20)));
            }
            return null;
        } catch (MalformedURLException e) {
            showAlert("Error", e.getMessage(), "OK", null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "unknown";
    }

    /**
     * Writing, deleting and installing all go through this one path, so they always act on the
     * same file.
     */
    private String getFilePath() {
        return mActivity.getFilesDir().getAbsolutePath() + sFileName;
    }


    /**
     * Returns "no" without an active network, "wifi" for Wi-Fi, and "2G/3G" for every other
     * network type.
     */
    private String getWifiState(Activity act) {
        ConnectivityManager connectivityManager = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            return "no";
        } else {

            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            } else {
                return "2G/3G";
            }
        }
    }

    /**
     * Assumes showProgressBar has already set mProgressBar.
     */
    private void hideProgressBar() {
        mProgressBar.cancel();
    }

    /**
     * Hands the URL to whatever activity handles ACTION_VIEW for it.
     */
    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        mActivity.startActivity(intent);
    }

    /**
     * Builds and shows the dialog on the UI thread, so it can be called from worker threads. The
     * single button passes null to the callback; with a null callback the button only closes the
     * dialog.
     */
    private void showAlert(final String title, final String msg, final String buttonText, final MyCallback callback) {
        mActivity.runOnUiThread(new Runnable() {
            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                AlertDialog alert = new AlertDialog.Builder(mActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setTitle(title)
                        .setMessage(msg)
                        .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (callback != null) {
                                    callback.onCallback(null);
                                }
                            }
                        })
                        .create();

                alert.show();
            }
        });

    }

    /**
     * noText goes on the positive button and yesText on the negative one. Each listener calls its
     * callback with null without a check, so both callbacks must be non-null.
     */
    private void showAlertYesNo(final String title, final String msg, final String noText, final String yesText, final MyCallback noCallback, final MyCallback yesCallback) {
        mActivity.runOnUiThread(new Runnable() {
            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                AlertDialog alert = new AlertDialog.Builder(mActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setTitle(title)
                        .setMessage(msg)
                        .setPositiveButton(noText, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                noCallback.onCallback(null);
                                if (mForceUpdate > 0) {
                                    // System.exit ends the whole process, not just this Activity.
                                    mActivity.finish();
                                    System.exit(0);
                                }
                            }
                        })
                        .setNegativeButton(yesText, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                yesCallback.onCallback(null);
                            }
                        })
                        .create();

                alert.show();
            }
        });

    }

    /**
     * Shows a non-cancelable horizontal dialog whose progress downloadFile feeds in bytes.
     */
    private void showProgressBar() {
        if (mProgressBar == null) {
            mProgressBar = new ProgressDialog(mActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            mProgressBar.setTitle(sDownloadTitle);
            mProgressBar.setMessage(sDownloadContent);
            mProgressBar.setIndeterminate(false);
            mProgressBar.setCancelable(false);
            mProgressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressBar.show();

        }

    }

    /**
     * Runs on the UI thread. It first runs chmod 644 on the package, then sends ACTION_VIEW with
     * the package MIME type. From API 24 the file is shared through FileProvider with a read
     * grant, because file URIs cannot cross app boundaries there; older versions pass a file URI.
     * Any exception, including an authority that no provider declares, is only printed, and the
     * progress dialog stays open.
     */
    private void update() {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    //CMD设置权限 644
                    String command = "chmod " + "644" + " " + getFilePath();
                    Runtime.getRuntime().exec(command);

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);

                    //判读版本是否在7.0以上
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri apkUri = FileProvider.getUriForFile(mActivity, "com.obdedex.mobile.xjjd.fileprovider", new File(getFilePath()));
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    } else {
                        intent.setDataAndType(Uri.fromFile(new File(getFilePath())), "application/vnd.android.package-archive");
                    }

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(intent);
                    // The dialog is cancelled and the Activity finished only when startActivity
                    // returned without throwing.
                    mProgressBar.cancel();
                    mActivity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Clears any earlier download and stores the arguments for the later steps. The app path
     * starts a thread because downLoadApp makes a blocking size request before it shows the
     * prompt.
     */
    public void callUpdate(String url, String type, String desc, int forceUpdate, MyCallback callback) {
        delDownloadFile();
        mUrl = url;
        mDesc = desc;
        mForceUpdate = forceUpdate;
        mCallback = callback;
        mType = type;
        if (mType.equals("app") || mType.equals("apk")) {
            new Thread() {
                @Override
                public void run() {
                    downLoadApp();
                }
            }.start();
        } else {
            showAlert(sTitle, sWebContent, sYesText, new MyCallback() {
                @Override
                public void onCallback(String results) {
                    // Opens mUrl and then finishes the Activity, whatever the browser does.
                    openUrl(mUrl);
                    mActivity.finish();
                }
            });
        }
    }

    /**
     * Removes a package left by an earlier run or a short download; a failed delete is ignored.
     */
    public void delDownloadFile() {
        String path = getFilePath();
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
