/*
 * Launcher splash activity that forwards its create, new-intent and resume events to TwAPI. When
 * the splash ends, it starts the activity named by the GAME_FIRST_ACTIVITY meta-data entry on this
 * activity's manifest declaration.
 */
package jedi.cabbagesdk.module.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.eltator.gamesdk.TwAPI;

import jedi.cabbagesdk.module.proxy.SplashActivity;
import jedi.cabbagesdk.module.util.CabbageResFinder;

public class IntentToAvtivity extends SplashActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TwAPI.getInstance().onLauncherCreate(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("GQ", "intent");
        TwAPI.getInstance().onLauncherNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("GQ", "onResume");
        TwAPI.getInstance().onLauncherResume(this);
    }

    @Override
    public void onSplashFinish() {
        try {
            // String.valueOf turns a missing meta-data value into the string "null" rather than a
            // null reference.
            String className = String.valueOf(IntentToAvtivity.this.getApplicationContext().getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData.get("GAME_FIRST_ACTIVITY"));
            Intent intent = new Intent();
            intent.setClassName(IntentToAvtivity.this, className);
            startActivity(intent);
            // Called after startActivity and before finish so that the splash enter and exit
            // animations apply to this transition.
            overridePendingTransition(CabbageResFinder.getId(this,"anim","cbg_sdk_splash_in"), CabbageResFinder.getId(this,"anim","cbg_sdk_splash_out"));
            // Finishing removes the splash from the back stack, so pressing back from the started
            // activity does not return here.
            finish();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
