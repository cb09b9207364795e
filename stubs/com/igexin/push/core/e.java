// Stand-in for the Getui push SDK's core (com.igexin.push.core.e): the single core that owns the
// push connection's socket manager.
package com.igexin.push.core;

import com.igexin.b.a.b.a.a.d;

public class e {
    private static final e sInstance = new e();

    private d mSocketManager;

    public static e a() {
        return sInstance;
    }

    public synchronized d h() {
        if (mSocketManager == null) {
            mSocketManager = new d();
        }
        return mSocketManager;
    }
}
