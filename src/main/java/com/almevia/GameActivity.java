/*
 * Forwards each lifecycle event of the game's activity to MyPlatform, passing itself and any
 * intent or result arguments unchanged. MyPlatform.Init runs in onCreate, before any other
 * MyPlatform call.
 */
package com.almevia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The game's activity: starts MyPlatform and hands it every lifecycle call.
 */
public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyPlatform.Init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MyPlatform.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyPlatform.onResume(this);
    }

    @Override
    protected void onPause() {
        // On the way down (pause, stop, destroy), MyPlatform is told before super runs. On the way
        // up, super runs first, so the platform hooks wrap the activity's own work.
        MyPlatform.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        MyPlatform.onStop(this);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MyPlatform.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        MyPlatform.onDestory(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MyPlatform.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyPlatform.onActivityResult(this, requestCode, resultCode, data);
    }
}
