/*
 * Drives conn's handler with message codes 0, 3, 4 and 5 and checks which of them open, keep or
 * close a socket to a local ServerSocket. setUp points the static d.host and d.port at a loopback
 * listener on a free port. tearDown clears the handler queue and resets h, i, j and k, so each
 * test starts with nothing open. send posts a message and idles the Robolectric main looper so
 * that it runs at once. awaitConnected polls until h is set and k is false, and the tests treat
 * that state as connected.
 */
package com.igexin.b.a.b.a.a;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.igexin.push.core.e;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

/** The handler i driving the push connection's socket manager d. */
@RunWith(RobolectricTestRunner.class)
public class PushConnectionHandlerTest {
    /**
     * conn is reached through e.a().h() rather than created by the test, so tearDown has to reset
     * its fields by hand after every test.
     */
    private final d conn = e.a().h();
    private ServerSocket pushServer;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port, with a backlog of 5 and bound to loopback only; the
        // port actually chosen is copied into d.port below.
        pushServer = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        d.host = "127.0.0.1";
        d.port = pushServer.getLocalPort();
        // Clears earlier log lines so that logged() sees only the messages from this test.
        ShadowLog.reset();
    }

    @After
    public void tearDown() throws Exception {
        // Drops pending messages, such as a delayed code 0, so they cannot fire during the next
        // test.
        conn.handler.removeCallbacksAndMessages(null);
        if (conn.h != null) {
            conn.h.close();
        }
        conn.h = null;
        conn.i = null;
        conn.j = null;
        conn.k = false;
        pushServer.close();
    }

    private void send(int what, Object obj) {
        conn.handler.obtainMessage(what, obj).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Socket awaitConnected() throws Exception {
        // At most 300 rounds of 10 ms, about three seconds; the looper is idled every round so
        // messages posted in the meantime are processed.
        for (int n = 0; n < 300 && (conn.h == null || conn.k); n++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(conn.k);
        assertNotNull(conn.i);
        assertNotNull(conn.j);
        return conn.h;
    }

    private boolean logged(String msg) {
        return ShadowLog.getLogsForTag("GTPush").stream().anyMatch(l -> l.msg.equals(msg));
    }

    @Test
    public void code0ConnectsOnlyWhenNotConnectedAndCode3KeepsAnOpenSocket() throws Exception {
        send(0, null);
        Socket first = awaitConnected();
        // A second code 0 and a code 3 arriving while connected must both leave the same socket
        // open.
        send(0, null);
        send(3, null);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(first, conn.h);
        assertFalse(first.isClosed());
    }

    @Test
    public void code4ReconnectsLaterWhenNothingIsOpenAndClosesAnOpenSocket() throws Exception {
        send(4, null);
        // The all-null case asks the core for a reconnect that is not immediate.
        assertTrue(conn.handler.hasMessages(0));
        assertFalse(conn.k);
        // Moving the looper clock forward by reconnectDelayMillis lets the delayed code 0 run and
        // connect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(d.reconnectDelayMillis));
        Socket open = awaitConnected();

        // With a socket open, code 4 closes it, clears h and i, and still leaves a code 0 queued.
        send(4, null);
        assertTrue(open.isClosed());
        assertNull(conn.h);
        assertNull(conn.i);
        assertTrue(conn.handler.hasMessages(0));
    }

    @Test
    public void code5ReconnectsWithTheGivenBooleanWhenClosedElseClosesFirst() throws Exception {
        // With nothing open, code 5 takes the immediate-reconnect path and connects.
        send(5, Boolean.TRUE);
        assertTrue(logged("S-SM|tcp already close reconnect immediately"));
        Socket open = awaitConnected();

        send(5, Boolean.TRUE);
        assertTrue(logged("S-SM|reconnect will run after close"));
        assertTrue(open.isClosed());
        assertNull(conn.h);
        // The release after the close asks for a later reconnect, not an immediate one.
        assertFalse(conn.k);
        assertTrue(conn.handler.hasMessages(0));

        // The code 0 already queued is removed first, so hasMessages(0) below can only be true if
        // code 5 with FALSE queued a new one.
        conn.handler.removeMessages(0);
        send(5, Boolean.FALSE);
        assertFalse(conn.k);
        assertTrue(conn.handler.hasMessages(0));
    }
}
