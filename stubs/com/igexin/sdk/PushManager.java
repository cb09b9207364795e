// Stand-in for the Getui push SDK's PushManager: starts the app's push service, makes this
// device's client id and delivers it to the registered GTIntentService, as Getui does once the
// device is registered.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushManager {
    private static final PushManager sInstance = new PushManager();

    private String mClientId;

    public static PushManager getInstance() {
        return sInstance;
    }

    public void initialize(Context context, Class<?> serviceClass) {
        context.startService(new Intent(context, serviceClass));
        if (mClientId == null) {
            // The client id is a random UUID with its dashes removed, made once per process on the
            // device, whereas Getui's client id is assigned by its server when the device
            // registers.
            mClientId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public void registerPushIntentService(final Context context, final Class<? extends GTIntentService> serviceClass) {
        final String clientId = mClientId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The receiver is built with newInstance rather than started by Android, so
                    // its onCreate never runs and it has no context of its own. Only
                    // onReceiveClientId is ever called, and the id is null if initialize had not
                    // run first. Getui instead hands events to the service as Android runs it.
                    serviceClass.newInstance().onReceiveClientId(context.getApplicationContext(), clientId);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
