package org.cocos2dx.lua;

import static org.cocos2dx.lua.LuaSession.answerPermissions;
import static org.cocos2dx.lua.LuaSession.launch;
import static org.cocos2dx.lua.LuaSession.runOn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.quicksdk.User;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.GarreRen.interfaceHelper;
import org.cocos2dx.lua.rateapi.ApiLocalUtils;
import org.cocos2dx.lua.rateapi.CqMasUtils;
import org.cocos2dx.lua.rateapi.MasPreference;
import org.cocos2dx.lua.rateapi.MasPreApi;
import org.junit.Test;

/** The first-run reports, their rules, and the crash log. */
public class ReportsTest extends LaunchedGame {

    /**
     * A format taking an event name and then a long id, as its uses here show.
     */
    static final String ROLE = ChannelTest.ROLE;

    /** Launches, logs in, creates a role and enters the game. */
    static void playFirstSteps() throws Exception {
        // Granted, so the channel initialises without waiting for an answer.
        launch(true);
        User.getInstance().setLoginAccount("u1", "tok");
        interfaceHelper.ShowLoginDialog("");
        interfaceHelper.SetGameEvent(String.format(ROLE, "rolereportid", 1L));
        interfaceHelper.SetGameEvent(String.format(ROLE, "entergame", 1L));
        runOn(100);
    }

    @Test
    public void eachReportGoesOutOncePerInstall() throws Exception {
        playFirstSteps();
        // Six report types, each expected with terrace=374.
        for (String type : new String[] {"boot", "auth", "login_sdk", "callback", "create_account", "start"}) {
            assertTrue(type, awaitReport("report type=" + type + " terrace=374"));
        }
        // A second launch of the same install: the statics are reset, stored values stay, and
        // serverOut is cleared so only the new run's lines count.
        restartProcess();
        synchronized (serverOut) {
            serverOut.reset();
        }
        playFirstSteps();
        // An absence can't be polled for, so it waits a fixed second; any "report " line fails the
        // test, with the whole output as the message.
        Thread.sleep(1000);
        assertFalse(reports(), reports().contains("report "));
    }

    @Test
    public void reportOnLaterDayThanBootIsSkipped() throws Exception {
        // Not granted, so boot goes out at once while auth waits for the permission answer.
        AppActivity activity = launch(false).get();
        assertTrue(awaitReport("report type=boot"));
        // The boot thread stamps the day once the server has answered.
        for (int i = 0; i < 50 && !MasPreApi.getInstance().isApiReportToday(); i++) {
            Thread.sleep(100);
        }
        assertTrue(MasPreApi.getInstance().isApiReportToday());
        // Moves the stored stamp to a past day, so the boot day no longer matches today and the
        // auth after granting must be skipped.
        new MasPreference(activity).setExtraString("isApiReportToday", "2000-01-01");
        assertFalse(MasPreApi.getInstance().isApiReportToday());
        answerPermissions(activity, true);
        Thread.sleep(1000);
        assertFalse(reports().contains("report type=auth"));
    }

    @Test
    public void drawsAndDayStampKeepTheirFirstAnswer() throws Exception {
        launch(true);
        MasPreApi api = MasPreApi.getInstance();
        for (int i = 0; i < 3; i++) {
            // Three calls with the same argument all answer true: the first answer is kept.
            assertTrue(api.isMasTenReport(11));
        }
        // The draw's value isn't asserted, only that later calls repeat it.
        boolean draw = api.isMasReport();
        assertEquals(draw, api.isMasReport());
        assertEquals(draw, api.isMasReport());

        // The first call stamps today as yyyy-MM-dd under "ismastertodaytm"; a later call agrees,
        // and a past stamp makes it false.
        assertTrue(api.isTodayReport());
        MasPreference preference = new MasPreference(CqMasUtils.getApp());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), preference.getExtraString("ismastertodaytm"));
        assertTrue(api.isTodayReport());
        preference.setExtraString("ismastertodaytm", "2000-01-01");
        assertFalse(api.isTodayReport());
    }

    @Test
    public void crashIsSavedThenUploadedOnEnterGameAndClearedOnlyWhenServerAnswered() throws Exception {
        launch(true);
        // Named "render" so the saved log can be matched on "thread render".
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        }, "render");
        crashing.start();
        crashing.join();
        String log = ApiLocalUtils.getInstance().getCrashLog();
        assertTrue(log, log.contains("thread render") && log.contains("IllegalStateException: boom"));

        // Opens and closes a socket to get a port nothing listens on, so the upload fails; the
        // crash log must then be unchanged.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        setMasApiUrl("http://127.0.0.1:" + closed.getLocalPort());
        interfaceHelper.SetGameEvent(String.format(ROLE, "entergame", 1L));
        runOn(100);
        Thread.sleep(1000);
        assertEquals(log, ApiLocalUtils.getInstance().getCrashLog());

        // Back to the live server, so the next entergame uploads the log.
        setMasApiUrl("http://127.0.0.1:" + server.getAddress().getPort());
        interfaceHelper.SetGameEvent(String.format(ROLE, "entergame", 1L));
        runOn(100);
        // The line carries the role's sid, name and guid from ROLE, this device's Build values,
        // and the log as content.
        assertTrue(awaitReport("crash terrace=374 sid=3 device_id=" + Build.DEVICE + " role_name=hero guid=20 mobile_model="
                + Build.MODEL + " network=mobile content="));
        assertTrue(reports().contains("IllegalStateException: boom"));
        // The log may be cleared a little after the server's line appears, so it polls for up to 2
        // s.
        for (int i = 0; i < 20 && !ApiLocalUtils.getInstance().getCrashLog().isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals("", ApiLocalUtils.getInstance().getCrashLog());
    }
}
