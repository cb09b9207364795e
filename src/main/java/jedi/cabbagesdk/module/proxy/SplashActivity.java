/*
 * Base splash screen. onCreate inflates the layout found by name and schedules onSplashFinish on
 * the main thread after SPLASH_TIME ms; subclasses decide what follows.
 */
package jedi.cabbagesdk.module.proxy;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import jedi.cabbagesdk.module.util.CabbageResFinder;

/**
 * Shows the Cabbage splash (cbg_sdk_activity_splash), then calls onSplashFinish.
 */
public abstract class SplashActivity extends Activity {
    public static final long SPLASH_TIME = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishSplash = new Runnable() {
        @Override
        public void run() {
            onSplashFinish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CabbageResFinder.getId(this, "layout", "cbg_sdk_activity_splash"));
        handler.postDelayed(finishSplash, SPLASH_TIME);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable means an activity closed within 1500 ms never gets
        // onSplashFinish.
        handler.removeCallbacks(finishSplash);
        super.onDestroy();
    }

    public abstract void onSplashFinish();
}
