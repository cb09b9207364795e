/*
 * Handler on the main looper that maps message codes 0 to 5 onto calls against its owner d.
 * Whatever thread posts a message, those calls run on the main thread in posting order. Codes
 * other than 0 to 5 are ignored.
 */
package com.igexin.b.a.b.a.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.igexin.push.core.e;

import java.net.Socket;

class i extends Handler {

    final d a;

    public i(d owner) {
        super(Looper.getMainLooper());
        this.a = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                if (!a.j()) {
                    a.e();
                }
                break;
            }
            case 1: {
                // Code 1 only clears the owner's flag k and makes no further call.
                a.k = false;
                break;
            }
            case 2: {
                // msg.obj must hold a Socket or null; any other type throws ClassCastException.
                a.a((Socket) msg.obj);
                break;
            }
            case 3: {
                if (a.i()) {
                    a.g();
                }
                break;
            }
            case 4: {
                a.k();
                // When the owner's h, i and j fields are all null, the call goes to
                // e.a().h().f(false); otherwise the branch depends on i().
                if (a.j == null && a.i == null && a.h == null) {
                    e.a().h().f(false);
                } else if (a.i()) {
                    a.g();

                } else {
                    a.f();
                }
                break;
            }
            case 5: {
                if (a.i()) {
                    com.igexin.b.a.c.b.a("S-SM|tcp already close reconnect immediately");
                    // msg.obj must be a Boolean here: null throws NullPointerException on
                    // unboxing, and another type throws ClassCastException.
                    e.a().h().f(((Boolean) msg.obj).booleanValue());
                } else {
                    com.igexin.b.a.c.b.a("S-SM|reconnect will run after close");
                    a.f();
                }
                break;
            }
            default:
        }
    }
}
