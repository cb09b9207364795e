/*
 * Performs a blocking HTTP GET and returns the whole response body as one string, so it must run
 * off the UI thread unless the thread's policy allows network.
 */
package com.almevia;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class HttpRequest {

    //向指定URL发送GET方法的请求
    public static String sendGet(String url, String param) {
        String result = "";
        BufferedReader in = null;
        try {
            // param is appended after "?" without encoding, so callers must pass an
            // already-encoded query; an empty param leaves a trailing "?".
            String urlNameString = url + "?" + param;
            URL realUrl = new URL(urlNameString);
            // 打开和URL之间的连接
            URLConnection connection = realUrl.openConnection();
            // 设置通用的请求属性
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            //超时
            connection.setConnectTimeout(8000);
            // Connect and read are each limited to 8000 ms. A timeout is caught like any other
            // failure.
            connection.setReadTimeout(8000);
            // 建立实际的连接
            connection.connect();
            // 读取响应内容
            in = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));
            String line;
            // readLine drops line breaks, so "a\nb" becomes "ab". On failure the method returns
            // whatever text was collected, often "".
            while ((line = in.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally
        {
            try {
                if (in!= null) {
                    in.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return result;
    }

}
