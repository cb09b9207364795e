/*
 * The start: runs the game under Robolectric (the Android host) with the stand-ins. It starts the
 * stand-in backend, points the app's addresses at it, opens the launcher, follows it into the game
 * activity, then makes the Unity scripts' calls given in -Dcalls ("Method=json|Method=json"),
 * printing what each returns, every message the Unity stand-in receives and each dialog or
 * activity that opens. With -Dphone, it also plays the player in the channel's login dialog: it
 * types that phone number, asks for a code, types the code the stand-in sign-in server sent and
 * logs in. See README.md.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almevia.MyPlatform;

import java.time.Duration;
import java.util.List;

import backend.StandInBackend;
import jedi.cabbagesdk.module.view.IntentToAvtivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * A single JUnit test under Robolectric, so the game's Android framework calls run on the JVM; the
 * three fields carry progress from one settle call to the next.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    /**
     * How many Unity-tagged log entries settle has already printed, so each message is printed
     * once across all settle calls.
     */
    private int unitySeen;
    /**
     * How many entries of the shown-dialog list settle has already printed, advanced the same way
     * as unitySeen.
     */
    private int dialogsSeen;
    /**
     * The activity whose started intents settle watches and whose fragment manager is searched for
     * the login dialog; it moves on from IntentToAvtivity to the first activity that one starts.
     */
    private Activity current;

    @Test
    public void start() throws Exception {
        // start must come before pointAppAtIt, which reads the backend's host and port into the
        // proxy properties; both happen before the launcher is built, so the app's first requests
        // already reach the backend.
        StandInBackend backend = new StandInBackend();
        backend.start(0);
        backend.pointAppAtIt();
        System.out.println("stand-in backend on " + backend.url());

        // setup() runs create, start and resume; settle then follows the first activity the
        // launcher starts.
        current = Robolectric.buildActivity(IntentToAvtivity.class).setup().get();
        System.out.println("activity: " + current.getClass().getName() + " (splash)");
        settle(Duration.ofSeconds(5));

        // An empty property splits into one empty entry, which the loop skips, so no -Dcalls means
        // no calls.
        String calls = System.getProperty("calls", "");
        for (String call : calls.split("\\|")) {
            if (call.trim().isEmpty()) {
                continue;
            }
            // Only the first '=' splits, so the JSON argument may itself contain '=';
            // "Pay={"a":"b=c"}" gives method "Pay" and argument {"a":"b=c"}, and an entry with no
            // '=' is called with "".
            int eq = call.indexOf('=');
            String method = (eq < 0 ? call : call.substring(0, eq)).trim();
            String arg = eq < 0 ? "" : call.substring(eq + 1);
            System.out.println("> MyPlatform." + method + "(" + arg + ")");
            try {
                // Only a public static MyPlatform method taking one String is found; an unknown
                // name throws NoSuchMethodException, which is not caught and ends the test, while
                // an exception thrown inside the method arrives wrapped and its cause is printed.
                Object result = MyPlatform.class.getMethod(method, String.class).invoke(null, arg);
                System.out.println("  returned: " + result);
            } catch (java.lang.reflect.InvocationTargetException e) {
                System.out.println("  threw: " + e.getCause());
            }
            settle(Duration.ofSeconds(3));
            // The player steps are checked after every call, so they run after any call that
            // leaves the login dialog showing, not only the first.
            String phone = System.getProperty("phone");
            DialogFragment login = (DialogFragment) current.getFragmentManager().findFragmentByTag("TwLoginMobileBaseDialog");
            if (phone != null && login != null && login.getDialog().isShowing()) {
                System.out.println("player: phone " + phone);
                view(login, "eltator_phonenum_input").setText(phone);
                view(login, "eltator_btn_getverificationcode").performClick();
                // The two-second wait lets the code request reach the backend and set lastCode
                // before it is typed.
                settle(Duration.ofSeconds(2));
                view(login, "eltator_verificationcode_input").setText(backend.lastCode);
                view(login, "eltator_btn_login_phonenum").performClick();
                settle(Duration.ofSeconds(3));
            }
        }
        backend.stop();
    }

    private TextView view(DialogFragment dialog, String id) {
        // The view id is looked up by name in the app's resources at run time; getIdentifier gives
        // 0 for a name it does not know.
        return dialog.getDialog().findViewById(current.getResources().getIdentifier(id, "id", current.getPackageName()));
    }

    /** Runs the main looper and background work for a while, printing what shows up. */
    private void settle(Duration time) throws Exception {
        // The loop is bounded by wall-clock time: each pass advances the looper by 100 ms and
        // sleeps 20 ms, so work on other threads, such as backend replies, also gets real time to
        // arrive.
        long end = System.currentTimeMillis() + time.toMillis();
        while (System.currentTimeMillis() < end) {
            // idleFor moves the main looper's clock ahead by 100 ms and runs everything that falls
            // due in that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity hands out each started intent only once, so each one is
            // printed once.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("activity: " + next.getComponent().getClassName()
                        + (next.getExtras() != null ? " " + next.getExtras() : ""));
                // Only a start made from IntentToAvtivity is followed; later starts are printed,
                // but current stays the same.
                if (current instanceof IntentToAvtivity) {
                    current = Robolectric.buildActivity(
                            Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                }
            } else if (next != null) {
                System.out.println("intent: " + next);
            }
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
                Dialog dialog = dialogs.get(dialogsSeen);
                ViewGroup content = dialog.findViewById(android.R.id.content);
                System.out.println("dialog: " + dialog.getClass().getName() + " showing "
                        + (content != null && content.getChildCount() > 0 ? content.getChildAt(0).getClass().getName() : "-"));
            }
            // The Unity messages come from Robolectric's captured log under the tag "Unity".
            List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("Unity");
            for (; unitySeen < unity.size(); unitySeen++) {
                System.out.println("Unity <- " + unity.get(unitySeen).msg);
            }
            Thread.sleep(20);
        }
    }
}
