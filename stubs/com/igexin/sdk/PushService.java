// Stand-in for the Getui push SDK's PushService: the service an app subclasses and hands to
// PushManager.initialize. The push connection itself is not run here.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
