// Stand-in for the Getui push SDK's core (com.igexin.push.core.e_2): the single core that owns the
// push connection's socket manager.
package com.igexin.push.core;

import com.igexin.b.a.b.a.a.d;

public class e_2 {
    private static final e_2 sInstance = new e_2();

    private d mSocketManager;

    public static e_2 a() {
        return sInstance;
    }

    public synchronized d h() {
        if (mSocketManager == null) {
            mSocketManager = new d();
        }
        return mSocketManager;
    }
}
