/*
 * Sets up each Robolectric test as a fresh launch of the game. Before every test it starts the
 * report server once per JVM on a free port, tees System.out into serverOut so the server's
 * printed lines can be checked, points the app's MAS_API_URL meta-data at that port, and clears
 * the statics a new process would lack. Helpers then read what happened: logs by tag, the server's
 * lines, waiting for one report, and whether an action reached System.exit. The default
 * uncaught-exception handler is saved before and restored after each test, so a handler installed
 * during one test doesn't outlive it.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.quicksdk.Extend;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.GarreRen.interfaceHelper;
import org.cocos2dx.lua.rateapi.MasPreApi;
import org.cocos2dx.lua.xsdk.XSDK;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import reportserver.ReportServer;

/**
 * What the tests share: a new install and process for each test (the statics that outlive a test
 * are reset by reflection), the report server stand-in on a free port, and the logs of Lua and the
 * channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LuaSession.ProcessMemory.class)
public abstract class LaunchedGame {

    /**
     * Every byte printed to System.out since the tee was installed. Its own monitor guards the
     * writer and every reader, because writes may come from other threads while a test reads or
     * resets it.
     */
    static final ByteArrayOutputStream serverOut = new ByteArrayOutputStream();
    static HttpServer server;
    private Thread.UncaughtExceptionHandler handlerBefore;

    @Before
    public void newProcess() throws Exception {
        // Only the first test starts the server and installs the tee; later tests reuse both, so
        // System.out is wrapped once and never stacked.
        if (server == null) {
            // Port 0 lets the system pick a free port; the real one is read back later through
            // getAddress().
            server = ReportServer.start(0);
            final PrintStream console = System.out;
            // Each byte goes both into serverOut and to the real console; autoflush pushes each
            // println out at once.
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    synchronized (serverOut) {
                        serverOut.write(b);
                    }
                    console.write(b);
                }
            }, true));
        }
        // Set again for every test, because a test may point it elsewhere (ReportsTest uses a
        // closed port).
        setMasApiUrl("http://127.0.0.1:" + server.getAddress().getPort());
        // Drops the earlier tests' lines, so reports() and awaitReport see only what this test
        // caused.
        synchronized (serverOut) {
            serverOut.reset();
        }
        handlerBefore = Thread.getDefaultUncaughtExceptionHandler();
        restartProcess();
        // These singletons keep their fields between tests, so the login account, channel type and
        // exit-dialog flag go back to a known start.
        User.getInstance().setLoginAccount(null, null);
        Extend.getInstance().setChannelType(0);
        QuickSDK.getInstance().setShowExitDialog(false);
    }

    /** Resets what a new process of the same install starts without. */
    static void restartProcess() throws Exception {
        // Only these statics are reset; values the app has stored for the install stay, as they
        // would for a real second launch.
        setStatic(XSDK.class, "instance", null);
        Constructor<MasPreApi> masPreApi = MasPreApi.class.getDeclaredConstructor();
        masPreApi.setAccessible(true);
        // The holder is nested, so it is loaded by its binary name with "$"; the constructor is
        // not accessible here, hence setAccessible before building a fresh instance.
        setStatic(Class.forName(MasPreApi.class.getName() + "$SingletonHolder"), "instance", masPreApi.newInstance());
        setStatic(interfaceHelper.class, "loginInfo", null);
    }

    @After
    public void endProcess() {
        Thread.setDefaultUncaughtExceptionHandler(handlerBefore);
    }

    /**
     * Works only on static fields, since set gets null as its target; a static final field makes
     * set throw IllegalAccessException.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Writes into the meta-data of the package info the shadow package manager holds, where the
     * app reads its manifest meta-data.
     */
    static void setMasApiUrl(String url) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("MAS_API_URL", url);
    }

    /** The messages logged under a tag, oldest first. */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** What the Lua functions received, oldest first. */
    static List<String> lua() {
        return logs("Lua");
    }

    /** The lines the report server printed since the test began. */
    static String reports() {
        synchronized (serverOut) {
            return serverOut.toString();
        }
    }

    /** Waits up to 5 s for the report server to print a line starting with the given text. */
    static boolean awaitReport(String line) throws InterruptedException {
        // Polls every 100 ms, at most 50 times, about 5 s. A match must begin a line: "report
        // type=boot" matches the line "report type=boot terrace=374" either at the very start of
        // the output or right after a newline.
        for (int i = 0; i < 50 && !reports().contains("\n" + line) && !reports().startsWith(line); i++) {
            Thread.sleep(100);
        }
        // Checked once more after the loop, so a line that arrived during the last sleep still
        // counts.
        return reports().contains("\n" + line) || reports().startsWith(line);
    }

    /**
     * Runs the action and what it posts to the main looper, and tells whether that called
     * System.exit, which is stopped here.
     */
    static boolean callsExit(Runnable action) {
        // A local class, so only exits raised through this call's manager are caught below.
        class Exit extends SecurityException {
        }
        // Every permission check passes except exit, which throws Exit instead of ending the JVM;
        // the throw unwinds out of the click or looper task to the catch below.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit();
            }
        });
        try {
            action.run();
            // Runs what the action posted to the main looper, because the exit may come from a
            // posted task rather than the action itself.
            shadowOf(Looper.getMainLooper()).idle();
            return false;
        } catch (Exit e) {
            return true;
        } finally {
            // Removed on every path, so later code can exit normally.
            System.setSecurityManager(null);
        }
    }
}
