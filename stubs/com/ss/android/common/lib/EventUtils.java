// Stand-in for Toutiao's conversion events (com.ss.android.common.lib.EventUtils): each event is
// logged under tag "TeaAgent".
package com.ss.android.common.lib;

import android.util.Log;

/**
 * Unlike Toutiao's EventUtils, which hands these events to its analytics service, this stub only
 * writes them to the Android log, even before TeaAgent.init.
 */
public class EventUtils {
    private static final String TAG = "TeaAgent";

    public static void setRegister(String method, boolean isSuccess) {
        Log.i(TAG, "register method=" + method + " success=" + isSuccess);
    }

    public static void setCheckout(String contentType, String contentName, String contentId, int contentNumber,
                                   boolean isVirtualCurrency, String virtualCurrency, String currency, boolean isSuccess) {
        Log.i(TAG, "checkout " + contentType + "/" + contentName + "/" + contentId + " x" + contentNumber
                + " virtual=" + isVirtualCurrency + " " + virtualCurrency + " " + currency + " success=" + isSuccess);
    }

    public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                   String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        Log.i(TAG, "purchase " + contentType + "/" + contentName + "/" + contentId + " x" + contentNumber
                + " via " + paymentChannel + " " + currencyAmount + " " + currency + " success=" + isSuccess);
    }
}
