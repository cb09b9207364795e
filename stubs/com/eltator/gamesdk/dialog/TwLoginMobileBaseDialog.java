// Stand-in for the channel SDK's login dialog (com.eltator.gamesdk.dialog.TwLoginMobileBaseDialog):
// a dialog fragment holding the phone-login view.
package com.eltator.gamesdk.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltator.gamesdk.login.TwLoginByPhoneNunView_tencent;

public class TwLoginMobileBaseDialog extends DialogFragment {
    public static final String TAG = "TwLoginMobileBaseDialog";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new TwLoginByPhoneNunView_tencent(getActivity(), this);
    }
}
