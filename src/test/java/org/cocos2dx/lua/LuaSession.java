/*
 * Plays a session file against the launched game. It fakes the device state Robolectric leaves
 * empty, launches AppActivity, answers its permission request, then for each file line presses
 * back, crashes a thread, switches the channel account or calls an interfaceHelper method by
 * reflection on a thread named GLThread, printing each outcome. After every line runOn lets two
 * seconds pass, on both the wall clock and the main looper's clock. Its static helpers launch,
 * answerPermissions and runOn also drive the same launch in PermissionTest and ReportsTest.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Debug;
import android.os.Looper;
import android.provider.Settings;

import com.quicksdk.User;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.GarreRen.interfaceHelper;
import org.cocos2dx.lua.rateapi.ApiLocalUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The example: Android's part (Robolectric is the host) and Lua's part, played from a session file.
 * mvn -q test -Dtest=LuaSession -Dsession=examples/session.txt [-Daccount=uid:token] [-Ddeny=true]
 * Each line of the file calls a public static method of interfaceHelper by name, its arguments
 * tab-separated, as Lua's bridge does on the GL thread; "back" presses the back key; "switch uid:token"
 * plays the channel's account switch; "crash" ends a thread with an uncaught exception; lines
 * starting with # are skipped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LuaSession.ProcessMemory.class)
public class LuaSession {

    /** The host's part that Robolectric lacks: a process's memory, here this JVM's used heap. */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        /**
         * Every pid gets the same value, the JVM's used heap in KiB: 300 MiB total with 100 MiB
         * free gives 204800. The other fields of MemoryInfo stay zero.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].dalvikPrivateDirty = (int) ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024);
            }
            return infos;
        }
    }

    /**
     * Granted before setup by launch(true), so the check at launch finds them already held.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void play() throws Exception {
        // Log lines go to stdout as they are written, mixed in order with the session's own
        // output.
        ShadowLog.stream = System.out;
        // Split with limit 2, so a token containing ":" stays whole; "u1" alone gives the uid "u1"
        // and an empty token.
        String account = System.getProperty("account", "");
        if (!account.isEmpty()) {
            String[] parts = account.split(":", 2);
            User.getInstance().setLoginAccount(parts[0], parts.length > 1 ? parts[1] : "");
        }
        // The device's state, which Robolectric leaves empty: battery, free memory (this machine's),
        // the Android ID that Android makes at random for an install.
        Application app = RuntimeEnvironment.getApplication();
        // A sticky broadcast, so a later registerReceiver with no receiver reads level 80 of scale
        // 100.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Reads the host's /proc/meminfo, which exists on Linux. A line "MemAvailable:  8123456
        // kB" splits into [MemAvailable:, 8123456, kB], and 8123456 KiB times 1024 gives the
        // bytes.
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            if (line.startsWith("MemAvailable:")) {
                memory.availMem = Long.parseLong(line.split("\\s+")[1]) * 1024;
            }
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // A new random hex ID on every run, as a fresh install would get.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
        // Not granted first, so the activity has to ask and the answer below decides the path.
        Activity activity = launch(false).get();
        // Boolean.getBoolean reads the system property, so -Ddeny=true answers no and anything
        // else yes.
        answerPermissions(activity, !Boolean.getBoolean("deny"));
        // A dialog at this point is the denied-permissions tip (see PermissionTest). The session
        // stops there, because the channel was not initialised.
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        if (tip != null) {
            System.out.println("dialog: " + shadowOf(tip).getTitle() + " / " + shadowOf(tip).getMessage());
            return;
        }
        // -Dsession is required; the file is read as UTF-8.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("session")), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            // Split on tabs only, so "switch uid:token" arrives whole in words[0] and spaces stay
            // inside one argument.
            String[] words = line.split("\t");
            if (words[0].equals("back")) {
                // getLatestAlertDialog gives the latest dialog of the whole run, so if the press
                // shows none, an earlier dialog may be printed.
                activity.onBackPressed();
                AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
                System.out.println("> back: dialog " + (exit == null ? "none" : shadowOf(exit).getMessage()));
            } else if (words[0].equals("crash")) {
                // The log length is compared before and after. join returns only after the dying
                // thread's uncaught handler has run, so the second length already includes the
                // crash.
                int before = ApiLocalUtils.getInstance().getCrashLog().length();
                Thread crashing = new Thread(() -> {
                    throw new IllegalStateException("a crash in the session");
                });
                crashing.start();
                crashing.join();
                System.out.println("> crash: the crash log held " + before + " chars, now "
                        + ApiLocalUtils.getInstance().getCrashLog().length());
            } else if (words[0].startsWith("switch ")) {
                // substring(7) drops "switch "; a token is required here, and a line without ":"
                // throws ArrayIndexOutOfBoundsException.
                String[] parts = words[0].substring(7).split(":", 2);
                User.getInstance().switchAccount(parts[0], parts[1]);
                System.out.println("> " + line);
            } else {
                // The method's return value is printed; a void method prints null.
                System.out.println("> " + line.replace('\t', ' ') + " = " + onGlThread(() -> call(words)));
            }
            runOn(2000);
        }
    }

    /** Runs a call as Lua's bridge does, on the engine's GL thread. */
    static <T> T onGlThread(Callable<T> call) throws Exception {
        // A new thread on every call, so the call never runs on the main looper's thread. get
        // blocks until it ends and rethrows its failure wrapped in ExecutionException.
        FutureTask<T> task = new FutureTask<T>(call);
        new Thread(task, "GLThread").start();
        return task.get();
    }

    /** Calls interfaceHelper's method words[0] with the rest as its arguments. */
    static Object call(String[] words) throws Exception {
        // The first public method with the right name and argument count wins. Overloads with the
        // same count are chosen in getMethods order, which is unspecified.
        for (Method method : interfaceHelper.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals(words[0]) && types.length == words.length - 1) {
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    String word = words[i + 1];
                    // Only int and boolean are parsed; every other parameter gets the String, so a
                    // long parameter fails in invoke. Boolean.valueOf("yes") gives false, since
                    // only "true" in any case is true.
                    args[i] = types[i] == int.class ? Integer.valueOf(word)
                            : types[i] == boolean.class ? Boolean.valueOf(word) : word;
                }
                // The null target works only for static methods; an instance method throws
                // NullPointerException.
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(words[0]);
    }

    /** Starts AppActivity as Android does and lets the 1.7 s before the permission check pass. */
    static ActivityController<AppActivity> launch(boolean granted) throws InterruptedException {
        // Granting before setup means the check at launch needs no request.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        // setup drives create, start, postCreate, resume and visible in order, as a real launch
        // would.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        runOn(1700);
        return controller;
    }

    /** The user's answer to the system's permission request, which Android hands back to the activity. */
    static void answerPermissions(Activity activity, boolean grant) throws InterruptedException {
        // The permission request shows up as an activity started for result, with the names in its
        // extras. Without a request this is null and the next line throws, so call this only on a
        // launch that asked.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        if (grant) {
            // Granted on the application first, so later permission checks agree with the results
            // delivered below.
            shadowOf(activity.getApplication()).grantPermissions(names);
        }
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Every requested name gets the same answer, all granted or all denied.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        // Gives the activity's reaction, such as a dialog or the channel's init, time to run.
        runOn(100);
    }

    /** Lets the given time pass, in real time too, for the SDK's timers and report threads. */
    static void runOn(long millis) throws InterruptedException {
        // Steps of 100 ms, rounded up: 150 gives two steps and 200 ms, and 0 gives none. The sleep
        // lets background threads work in real time; idleFor then moves the looper clock and runs
        // the tasks now due.
        for (long passed = 0; passed < millis; passed += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
