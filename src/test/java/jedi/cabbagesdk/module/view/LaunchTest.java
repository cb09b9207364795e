/*
 * Builds the IntentToAvtivity splash screen through its full Robolectric lifecycle and checks that
 * it opens GameActivity only after a delay, using the splash animations. Before the clock moves,
 * nothing has been started, while the "eltator" log shows that the launcher create and resume
 * hooks ran. Five seconds of looper time then let the delayed start run.
 */
package jedi.cabbagesdk.module.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obdedex.mobile.xjjd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensTheGameFirstActivityWithTheSplashAnimations() {
        ActivityController<IntentToAvtivity> controller = Robolectric.buildActivity(IntentToAvtivity.class).setup();
        IntentToAvtivity splash = controller.get();
        ShadowActivity shadow = shadowOf(splash);
        // The splash shows first, its lifecycle reaching the channel; the game opens once it has finished.
        assertNull(shadow.peekNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("eltator").stream().anyMatch(l -> l.msg.startsWith("onLauncherCreate")));
        assertTrue(ShadowLog.getLogsForTag("eltator").stream().anyMatch(l -> l.msg.startsWith("onLauncherResume")));

        // Moving the main looper clock forward five seconds fires the delayed start; the test only
        // bounds the delay to at most this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Intent next = shadow.getNextStartedActivity();
        assertEquals("com.almevia.GameActivity", next.getComponent().getClassName());
        assertEquals(R.anim.cbg_sdk_splash_in, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.cbg_sdk_splash_out, shadow.getPendingTransitionExitAnimationResourceId());
        // The splash finishes itself after starting the game, so it does not stay on the back
        // stack.
        assertTrue(splash.isFinishing());
    }
}
