/*
 * Mirrors Activity's lifecycle methods so an SDK can follow the host activity. onNewIntent and
 * onActivityResult take only the intent or result values, without the activity.
 */
package jedi.cabbagesdk.module;

import android.app.Activity;
import android.content.Intent;

/**
 * The game activity's lifecycle calls that the SDK forwards to the channel.
 */
public interface SDKActivityLifecycle {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
