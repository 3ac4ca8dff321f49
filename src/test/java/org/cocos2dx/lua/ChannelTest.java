/*
 * Drives the launched AppActivity through the Lua bridge, interfaceHelper, and through the channel
 * SDK classes User, Extend and QuickSDK, which the tests steer. The tests then check two records:
 * logs("QuickSDK"), the channel calls in order, and lua(), the strings sent back to Lua's callback
 * 9. Each test starts from its own launch, lets queued work run with runOn, and asserts order,
 * content and counts. Between them they pin down when the channel is initialised, how a login is
 * cached, how logout differs by channel type, how role and pay JSON are mapped, which malformed
 * input is dropped, and what the back button does.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.LuaSession.answerPermissions;
import static org.cocos2dx.lua.LuaSession.launch;
import static org.cocos2dx.lua.LuaSession.runOn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.quicksdk.Extend;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;

import java.util.Arrays;
import java.util.List;

import org.GarreRen.interfaceHelper;
import org.cocos2dx.lua.rateapi.ApiCrashExceptionHandler;
import org.cocos2dx.lua.xsdk.LoadingDialog;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The channel: launch, lifecycle, login, logout, account switch, role reports, pay, exit. */
public class ChannelTest extends LaunchedGame {

    /**
     * A role JSON template: %s is the upType and %d the creation time, e.g. String.format(ROLE,
     * "levelup", 1700000000L).
     */
    static final String ROLE = "{\"upType\":\"%s\",\"serverID\":3,\"serverName\":\"S3\",\"roleBalance\":5,"
            + "\"roleID\":20,\"roleName\":\"hero\",\"partyName\":\"p\",\"vip\":1,\"roleLevel\":7,\"roleCTime\":%d}";

    /** Launches with the permissions granted, registers Lua's callback 9 and logs in as u1:tok. */
    AppActivity loggedIn() throws Exception {
        AppActivity activity = launch(true).get();
        // Registers callback 9; the "{}" itself comes back as lua() entry 0, ahead of the login
        // answer.
        interfaceHelper.callbackLua("{}", 9);
        // The channel hands this account and token to the next login.
        User.getInstance().setLoginAccount("u1", "tok");
        interfaceHelper.ShowLoginDialog("");
        // Lets the posted login run, so the login answer reaches lua() as entry 1.
        runOn(100);
        return activity;
    }

    @Test
    public void launchSetsCrashHandlerAndInitsChannelAfterPermissionCheckWithLifecycle() throws Exception {
        // launch(false) leaves the permission request unanswered, so the channel is not
        // initialised yet.
        ActivityController<AppActivity> controller = launch(false);
        AppActivity activity = controller.get();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() == ApiCrashExceptionHandler.getInstance());
        // Not granted yet: no init, and resume and pause are not forwarded.
        assertEquals(Arrays.asList("onStart"), logs("QuickSDK"));
        // Granting runs init with the product code and the landscape flag, and then the SDK's
        // onCreate.
        answerPermissions(activity, true);
        assertEquals(Arrays.asList("onStart", "init YOUR_PRODUCT_CODE landscape=true", "onCreate"), logs("QuickSDK"));
        // Each controller step must reach the channel exactly once, in the same order as the
        // Activity lifecycle.
        controller.pause().stop().restart().resume().newIntent(new Intent());
        Intent picture = new Intent("pick");
        activity.startActivityForResult(picture, 7);
        // The result comes back through onActivityResult with request code 7 and RESULT_OK, which
        // is logged as -1.
        shadowOf(activity).receiveResult(picture, Activity.RESULT_OK, null);
        controller.pause().stop().destroy();
        // subList(3, 13) skips the three launch entries and takes the ten calls forwarded after
        // them.
        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent",
                "onActivityResult 7 -1", "onPause", "onStop", "onDestroy"), logs("QuickSDK").subList(3, 13));
    }

    @Test
    public void loginSendsAccountThenResendsCachedLogin() throws Exception {
        loggedIn();
        // Entry 0 is the echo of the registration; entry 1 is the login answer.
        assertEquals("{}", lua().get(0).replace("function 9 <- ", ""));
        JSONObject login = new JSONObject(lua().get(1).replace("function 9 <- ", ""));
        assertEquals("login", login.getString("type"));
        assertEquals("u1", login.getString("account"));
        assertEquals("tok", login.getString("token"));
        // token_len is the token's length as a string: "tok" gives "3".
        assertEquals("3", login.getString("token_len"));
        // GetAccountInfo returns the same JSON as the last login answer.
        assertEquals(login.toString(), new JSONObject(interfaceHelper.GetAccountInfo()).toString());
        interfaceHelper.ShowLoginDialog("");
        runOn(100);
        // A second login resends the cached answer without showing the login screen, so "login
        // screen" appears only once in the log.
        assertEquals(lua().get(1), lua().get(2));
        assertEquals(1, logs("QuickSDK").stream().filter(m -> m.equals("login screen")).count());
    }

    @Test
    public void loginBeforeInitRunsInitAndCancelSendsNothing() throws Exception {
        launch(false);
        // The first login call, made before init, only runs init; the second call shows the login
        // screen. With no account set, nothing goes to Lua and there is no account info.
        interfaceHelper.ShowLoginDialog("");
        runOn(100);
        assertTrue(logs("QuickSDK").contains("init YOUR_PRODUCT_CODE landscape=true"));
        assertFalse(logs("QuickSDK").contains("login screen"));
        interfaceHelper.ShowLoginDialog("");
        runOn(100);
        assertTrue(logs("QuickSDK").contains("login screen"));
        assertTrue(lua().isEmpty());
        assertNull(interfaceHelper.GetAccountInfo());
    }

    @Test
    public void logoutOnChannel1497IsAtOnceOtherChannelsAfterLoadingDialog() throws Exception {
        loggedIn();
        // On channel type 1497, loginout reaches Lua as entry 2 after a single short run.
        Extend.getInstance().setChannelType(1497);
        interfaceHelper.LogoutAccount();
        runOn(100);
        assertEquals("function 9 <- {\"type\":\"loginout\"}", lua().get(2));

        // Logs in again, which adds entry 3, so the next logout has an account to log out from.
        interfaceHelper.ShowLoginDialog("");
        Extend.getInstance().setChannelType(0);
        interfaceHelper.LogoutAccount();
        runOn(100);
        // Any other channel type shows the LoadingDialog first and sends loginout only when the
        // dialog closes. Until the longer run, lua() stays at four entries.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        assertEquals(4, lua().size());
        runOn(2000);
        assertFalse(loading.isShowing());
        assertEquals("function 9 <- {\"type\":\"loginout\"}", lua().get(4));
        // Logged out: nothing more to log out from.
        interfaceHelper.LogoutAccount();
        runOn(2000);
        assertEquals(5, lua().size());
    }

    @Test
    public void accountSwitchLogsOutThenKeepsNewAccount() throws Exception {
        loggedIn();
        // A switch made from the channel side sends loginout. The next login answers with the new
        // account u2 and does not show the login screen again.
        User.getInstance().switchAccount("u2", "tok2");
        runOn(2000);
        assertEquals("function 9 <- {\"type\":\"loginout\"}", lua().get(2));
        interfaceHelper.ShowLoginDialog("");
        runOn(100);
        assertEquals("u2", new JSONObject(lua().get(3).replace("function 9 <- ", "")).getString("account"));
        assertEquals(1, logs("QuickSDK").stream().filter(m -> m.equals("login screen")).count());
    }

    @Test
    public void roleReportsReachChannelAndBadJsonIsDropped() throws Exception {
        loggedIn();
        // Four complete reports. Among the last three channel entries, the first two have
        // create=false and the third create=true. The first entry shows how the role keys map onto
        // the channel's fields.
        for (String type : new String[] {"levelup", "selectrole", "entergame", "rolereportid"}) {
            interfaceHelper.SetGameEvent(String.format(ROLE, type, 1700000000L));
        }
        // Missing keys: this report is dropped with an AppActivity log, and "not json" for the
        // share produces the second such log.
        interfaceHelper.SetGameEvent("{\"upType\":\"levelup\"}");
        interfaceHelper.ShareGame("{\"personal\":\"a\",\"team\":\"b\"}");
        interfaceHelper.ShareGame("not json");
        runOn(100);
        List<String> roles = logs("QuickSDK").subList(logs("QuickSDK").size() - 3, logs("QuickSDK").size());
        assertTrue(roles.get(0).startsWith("role create=false {serverID=3, serverName=S3, gameRoleName=hero, "
                + "gameRoleID=20, gameUserLevel=7, vipLevel=1, roleCreateTime=1700000000, gameBalance=5"));
        assertTrue(roles.get(1).startsWith("role create=false"));
        assertTrue(roles.get(2).startsWith("role create=true"));
        assertEquals(2, logs("AppActivity").size());
        // None of these calls reaches Lua, so lua() still holds only the two login entries.
        assertEquals(2, lua().size());
    }

    @Test
    public void payBuildsOrderFromRoleAndAnswersUnpaid() throws Exception {
        loggedIn();
        // The role reported here supplies the order's roleCreateTime, 1700000123.
        interfaceHelper.SetGameEvent(String.format(ROLE, "entergame", 1700000123L));
        String order = "{\"roleBalance\":0,\"amount\":6,\"partyName\":\"p\",\"serverID\":3,\"goodsID\":11,"
                + "\"goodsName\":\"gems\",\"roleID\":20,\"roleName\":\"hero\",\"roleLevel\":7,\"vip\":1,"
                + "\"gsubID\":0,\"epID\":0,\"serverName\":\"S3\",\"cpExtend\":\"x1\"}";
        interfaceHelper.Pay(order);
        runOn(100);
        String pay = logs("QuickSDK").get(logs("QuickSDK").size() - 1);
        assertTrue(pay.contains("roleCreateTime=1700000123"));
        // extrasParams is JSON that runs to the entry's last character but one; the offset 13 is
        // the length of "extrasParams=".
        JSONObject extras = new JSONObject(pay.substring(pay.indexOf("extrasParams=") + 13, pay.length() - 1));
        // The orderId inside extras is also the order's cpOrderID.
        assertTrue(pay.contains("cpOrderID=" + extras.getString("orderId") + ","));
        // Each order has its own id: the same role again at once, and a role whose ids sum the same.
        interfaceHelper.Pay(order);
        // Swapping 3 and 20 keeps serverID + roleID at 23.
        interfaceHelper.Pay(order.replace("\"serverID\":3", "\"serverID\":20").replace("\"roleID\":20", "\"roleID\":3"));
        runOn(100);
        List<String> pays = logs("QuickSDK").subList(logs("QuickSDK").size() - 3, logs("QuickSDK").size());
        // The regex pulls each cpOrderID out of its entry, and all three values must differ.
        assertEquals(3, pays.stream().map(p -> p.replaceAll(".*cpOrderID=([^,]*),.*", "$1")).distinct().count());
        // amount 6 becomes count 6000 and virtualAmount 6000, a factor of 1000.
        assertTrue(pay.contains("count=6000,"));
        assertEquals(20, extras.getInt("guid"));
        assertEquals("u1", extras.getString("account"));
        assertEquals(3, extras.getInt("sid"));
        assertEquals("CNY", extras.getString("currencyType"));
        assertEquals(6, extras.getInt("amount"));
        assertEquals(6000, extras.getInt("virtualAmount"));
        assertEquals(0, extras.getInt("channelId"));
        assertEquals("x1", extras.getString("cpextend"));
        // The pattern also accepts an empty string, which is the answer when no address is found.
        assertTrue(extras.getString("ip").matches("\\d+\\.\\d+\\.\\d+\\.\\d+|"));
    }

    @Test
    public void backShowsExitDialogConfirmSendsExitgame() throws Exception {
        AppActivity activity = loggedIn();
        // The negative button of the exit dialog keeps the game running and sends nothing to Lua.
        activity.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出游戏?", shadowOf(exit).getMessage());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        runOn(100);
        assertFalse(activity.isFinishing());
        assertEquals(2, lua().size());

        activity.onBackPressed();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog sends exitgame to Lua and finishes the Activity.
        assertTrue(callsExit(() -> again.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
        assertEquals("function 9 <- {\"type\":\"exitgame\"}", lua().get(2));
        assertTrue(activity.isFinishing());

        // The channel's own exit dialog.
        QuickSDK.getInstance().setShowExitDialog(true);
        // With setShowExitDialog(true), the channel's dialog appears in place of the game's, and
        // confirming it also sends exitgame.
        activity.onBackPressed();
        AlertDialog channel = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("渠道退出", shadowOf(channel).getMessage());
        assertTrue(callsExit(() -> channel.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
        assertEquals("function 9 <- {\"type\":\"exitgame\"}", lua().get(3));
    }
}
