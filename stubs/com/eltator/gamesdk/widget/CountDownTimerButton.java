// Stand-in for the channel SDK's code button (com.eltator.gamesdk.widget.CountDownTimerButton):
// after startTimer it stays disabled for 60 seconds, showing the seconds left.
package com.eltator.gamesdk.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

public class CountDownTimerButton extends Button {
    private static final long SECONDS = 60;
    private CharSequence mText;

    public CountDownTimerButton(Context context) {
        super(context);
    }

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTimer() {
        mText = getText();
        setEnabled(false);
        new CountDownTimer(SECONDS * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                setText(mText);
                setEnabled(true);
            }
        }.start();
    }
}
