/*
 * Starts the app under Robolectric the way a phone and Unity would. boot resets static state and
 * gives the process a pid named after the package. launch grants permissions and walks the logo
 * activity into UnityPlayerActivity, and call invokes Kt entry points by name. After each step the
 * main looper is idled so posted work runs, and results are read back from the Unity log tag,
 * other log tags, toasts and dialogs. exitStatus traps System.exit so a test can check the status
 * without the JVM ending.
 */
package edu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Kt;
import com.fentaria.addwatchvideo.AddMoreGame;
import com.fentaria.addwatchvideo.AddPrivacyPolicy;
import com.nearme.game.sdk.GameCenterSDK;
import com.unity3d.player.UnityPlayerActivity;

import edu.cybenix.Comm;
import edu.cybenix.FangCM;
import edu.cybenix.LogoActivity;
import edu.cybenix.NativeObj;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the program as a phone and Unity would: {@code mvn -B test -Dtest=Play -Dcalls="method|arg|...;..."}.
 * The tests start the game through {@link #start} too.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class Play {
    /**
     * Given to the helper process as its name through exec -a.
     */
    static final String PACKAGE = "com.miratra.zzxfd.nearme.gamecenter";
    static final String[] PERMISSIONS = {Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CALENDAR,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Started once per JVM and reused by every later boot.
     */
    private static Process process;
    static ActivityController<UnityPlayerActivity> gameController;

    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        UnityPlayerActivity game = start();
        System.out.println("[play] running: " + game.getClass().getName());
        String calls = System.getProperty("calls", "");
        int toasts = ShadowToast.shownToastCount();
        for (String call : calls.split(";")) {
            if (call.trim().isEmpty()) continue;
            // The limit -1 keeps trailing empty fields: showKds|banner|1|| gives the method and
            // four arguments, the last two empty.
            String[] parts = call.trim().split("\\|", -1);
            String[] args = Arrays.copyOfRange(parts, 1, parts.length);
            // wait and tap need an argument, or args[0] throws.
            String step = parts[0].equals("wait") || parts[0].equals("tap")
                    ? parts[0] + " " + args[0] : "Kt." + parts[0] + Arrays.toString(args);
            // A one-element array so the lambda can hand back its text.
            String[] result = {""};
            Integer exit = exitStatus(() -> {
                if (parts[0].equals("wait")) {          // the user waits, e.g. for a video's end
                    idle(Long.parseLong(args[0]));
                } else if (parts[0].equals("tap")) {    // the user taps what shows this text
                    result[0] = tap(game, args[0]) ? "" : ": not shown";
                } else {
                    result[0] = " -> " + call(parts[0], args);
                    Thread.sleep(300);                  // work the call started on other threads
                }
            });
            System.out.println("[play] " + step + (exit == null ? result[0] : " -> the process ended with " + exit));
            // Nothing runs after the script's process would have ended.
            if (exit != null) return;
            idle(0);
            // Prints only when the toast count grew since the last step.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("[play] toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    static UnityPlayerActivity start() throws Exception {
        boot();
        return launch(true);
    }

    /** The phone's part: the app's process, named after its package, brings the application up. */
    static void boot() throws Exception {
        reset();
        if (process == null) {
            // exec -a sets the command's argv[0] to the package name, and cat blocks on its open
            // stdin, so the process stays alive under that name.
            process = new ProcessBuilder("bash", "-c", "exec -a " + PACKAGE + " cat").start();
        }
        // Process.myPid then answers that process's pid.
        ShadowProcess.setPid((int) process.pid());
        // With lazy application loading, this first access creates the application.
        RuntimeEnvironment.getApplication();
    }

    /** The permissions, then the launch through LogoActivity into the game. */
    static UnityPlayerActivity launch(boolean granted) throws Exception {
        // Granted before LogoActivity is set up, so it sees them at creation.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        ActivityController<LogoActivity> logo = Robolectric.buildActivity(LogoActivity.class).setup();
        if (!granted) {
            logo.get().onRequestPermissionsResult(100, PERMISSIONS, new int[PERMISSIONS.length]);
        }
        idle(3000);     // splash
        idle(5000);     // health advice
        // Eight seconds of looper time have passed; the intent LogoActivity started, if any,
        // carries the game's launch.
        Intent next = shadowOf(logo.get()).getNextStartedActivity();
        // null when the logo screen started nothing.
        if (next == null) return null;
        gameController = Robolectric.buildActivity(UnityPlayerActivity.class, next).setup();
        UnityPlayerActivity game = gameController.get();
        idle(0);
        Thread.sleep(200);  // the version check thread
        return game;
    }

    /** Calls Kt as Unity does, then lets the main thread run. */
    static int call(String method, String... args) throws Exception {
        Object r;
        try {
            // Every entry point is a static method taking String[]; the cast to Object passes args
            // as that one array instead of spreading it as varargs.
            r = Kt.class.getMethod(method, String[].class).invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            // Unwraps runtime failures so tests see the thrown exception itself; checked causes
            // stay wrapped.
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : e;
        }
        idle(0);
        // Unboxing needs an int result; a void or null result throws here.
        return (Integer) r;
    }

    static void idle(long ms) {
        // idleFor moves the looper clock ahead and runs what falls due; idle then runs anything
        // due now, so idle(0) only runs pending work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread run until the condition holds (work from other threads posts to it). */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of 50 ms, about five seconds, before the last check.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(0);
        }
        return condition.getAsBoolean();
    }

    /** The shown view under root whose text starts with text, or null. */
    static TextView find(View root, String text) {
        // Depth first in child order; hidden views and non-text views never match, and the first
        // prefix match wins.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().startsWith(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the shown view with that text, in the dialog on top or else in the game. */
    static boolean tap(Activity game, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog is searched first, so its text wins over the same text in the game.
        TextView view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
        if (view == null) view = find(game.getWindow().getDecorView(), text);
        if (view == null) return false;
        view.performClick();
        idle(0);
        return true;
    }

    /** The messages Unity got, as obj.fn(msg). */
    static List<String> unity() {
        return logs("Unity");
    }

    static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        // ShadowLog keeps every logged message by tag; only the message text is returned.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) out.add(item.msg);
        return out;
    }

    static boolean logged(String tag, String msg) {
        for (String logged : logs(tag)) {
            if (logged.contains(msg)) return true;
        }
        return false;
    }

    /**
     * Like Runnable, but may throw checked exceptions.
     */
    interface Step {
        void run() throws Exception;
    }

    /** Runs code that may end the process and answers the exit status, or null when it did not exit. */
    static Integer exitStatus(Step code) throws Exception {
        // Starts at -1; a trapped negative status, like no exit at all, comes back as null.
        final int[] status = {-1};
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int s) {
                status[0] = s;
                // Throwing unwinds the code out of System.exit, ending the step at that point.
                throw new SecurityException("exit " + s);
            }
        });
        try {
            code.run();
        } catch (SecurityException e) {
            // the trapped System.exit
        } finally {
            // The previous manager comes back even when the code throws something else.
            System.setSecurityManager(old);
        }
        return status[0] < 0 ? null : status[0];
    }

    /** Static fields live on between tests of one JVM: put back what a new process would have. */
    private static void reset() throws Exception {
        set(Ka.class, "isKdInited", false);
        ((Map<?, ?>) get(Ka.class, "taskMap")).clear();
        ((Map<?, ?>) get(Ka.class, "readyMap")).clear();
        ((Map<?, ?>) get(Ka.class, "posIdMap")).clear();
        Ka.AD_OPEN = true;
        set(Kt.class, "sp", null);
        Kt.mainActivity = null;
        set(NativeObj.class, "isNativeShowing", false);
        set(Comm.class, "bannerKdTask", null);
        set(Comm.class, "mBannerContainer", null);
        AddMoreGame.imageView = null;
        AddMoreGame.textView = null;
        AddPrivacyPolicy.imageView = null;
        FangCM.isOn = false;
        // Default game-center answers: unpaid, no account answer, and account failure
        // NOT_VERIFIED.
        GameCenterSDK.setPayAnswer(GameCenterSDK.UNPAID);
        GameCenterSDK.setAccountAnswer(null);
        GameCenterSDK.setAccountFailure(GameCenterSDK.NOT_VERIFIED);
    }

    /**
     * The null receiver works only for static fields.
     */
    static Object get(Class<?> c, String name) throws Exception {
        return declared(c, name).get(null);
    }

    static Object field(Object o, String name) throws Exception {
        return declared(o.getClass(), name).get(o);
    }

    static void set(Class<?> c, String name, Object value) throws Exception {
        declared(c, name).set(null, value);
    }

    private static Field declared(Class<?> c, String name) throws Exception {
        // getDeclaredField looks at that class alone, so an inherited field throws
        // NoSuchFieldException.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
