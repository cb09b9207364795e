/*
 * Test helpers for Robolectric runs. await polls a condition and drains the main looper between
 * checks, so callbacks posted there get to run. unity reads back the calls the game sent to Unity,
 * which are recorded as log lines tagged "Unity".
 */
package com.almevia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLog;

/** Waiting for the game's asynchronous work, and what Unity received. */
public class GameTesting {

    /** Runs the main looper until done holds (asked once a turn), for at most 5 seconds. */
    public static void await(Callable<Boolean> done) throws Exception {
        // The condition is checked once before any idling, so one that already holds returns at
        // once; 500 turns of 10 ms make up the 5-second limit.
        boolean met = done.call();
        for (int i = 0; i < 500 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            met = done.call();
        }
        assertTrue(met);
    }

    /** The messages the Unity stand-in received, as "Object:Method payload". */
    public static List<String> unity() {
        List<String> msgs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            msgs.add(item.msg);
        }
        return msgs;
    }
}
