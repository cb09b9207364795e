// Stand-in for the channel SDK's loading dialog (com.eltator.gamesdk.widget.TwLoadingDialog): one
// progress dialog at a time, closed when the request's reply arrives.
package com.eltator.gamesdk.widget;

import android.app.Activity;
import android.app.ProgressDialog;

public class TwLoadingDialog {
    private static ProgressDialog mLoadingDialog;

    public static void showDialogForLoading(Activity activity, String msg, boolean cancelable) {
        hideDialogForLoading();
        mLoadingDialog = new ProgressDialog(activity);
        mLoadingDialog.setMessage(msg);
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.show();
    }

    public static void hideDialogForLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
    }
}
