// Stand-in for the Getui push SDK's socket manager (com.igexin.b.a.b.a.a.d): a TCP connection to
// the push server whose state changes are messages to its handler i.
// The members are the ones i calls: h/i/j are the socket and its streams, k is set while a
// connect is under way.
package com.igexin.b.a.b.a.a;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class d {
    // The push server address, and the wait before a reconnect that is not immediate.
    public static String host = "push.example";
    public static int port = 5224;
    public static long reconnectDelayMillis = 5000;

    final i handler;

    Socket h;
    InputStream i;
    OutputStream j;
    volatile boolean k;

    public d() {
        handler = new i(this);
    }

    // Asks for a connect, now or after the reconnect delay (message 0 connects if not connected).
    public void f(boolean immediately) {
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, immediately ? 0 : reconnectDelayMillis);
    }

    // Connected or connecting.
    boolean j() {
        return k || !i();
    }

    // No open socket.
    boolean i() {
        return h == null || h.isClosed();
    }

    // Connects off the main thread: message 2 hands over the socket, 4 reports a failure, 1 ends
    // the attempt.
    void e() {
        k = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    handler.obtainMessage(2, new Socket(host, port)).sendToTarget();
                } catch (IOException e) {
                    handler.sendEmptyMessage(4);
                }
                handler.sendEmptyMessage(1);
            }
        }.start();
    }

    // Closes the socket; message 3 then releases it.
    void f() {
        try {
            if (h != null) {
                h.close();
            }
        } catch (IOException e) {
        }
        handler.sendEmptyMessage(3);
    }

    // Releases the closed connection and asks for a reconnect.
    void g() {
        h = null;
        i = null;
        j = null;
        f(false);
    }

    // Drops a pending connect request.
    void k() {
        handler.removeMessages(0);
    }

    void a(Socket socket) {
        try {
            h = socket;
            i = socket.getInputStream();
            j = socket.getOutputStream();
        } catch (IOException e) {
            handler.sendEmptyMessage(4);
        }
    }
}
