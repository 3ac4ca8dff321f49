/*
 * Checks the permission flow at launch. With permissions granted before launch, the channel logs
 * its init and no permission fragment or dialog appears. When the request is denied, a help dialog
 * shows and init is not logged. Each of its buttons ends in System.exit, caught by callsExit:
 * cancel after a toast and finishing the activity, settings after opening the app's details page.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.LuaSession.answerPermissions;
import static org.cocos2dx.lua.LuaSession.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The permission check at launch: the channel initialises only with the permissions granted. */
public class PermissionTest extends LaunchedGame {

    /**
     * This line under the "QuickSDK" tag shows that the channel was initialised.
     */
    static final String INIT = "init YOUR_PRODUCT_CODE landscape=true";

    @Test
    public void grantedBeforeLaunchInitsWithoutAsking() throws Exception {
        AppActivity activity = launch(true).get();
        assertTrue(logs("QuickSDK").contains(INIT));
        // No fragment under this tag and no dialog: nothing was asked and nothing was shown.
        assertNull(activity.getFragmentManager().findFragmentByTag("PermissUts"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Shared by both denied tests: denies the request, checks the tip's title and text and that
     * init never happened, then hands back the dialog for its buttons.
     */
    AlertDialog deniedTip(AppActivity activity) throws Exception {
        answerPermissions(activity, false);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("帮助", shadowOf(tip).getTitle());
        assertEquals("当前应用缺少必要权限。\n \n 请点击 \"设置\"-\"权限\"-打开所需权限。", shadowOf(tip).getMessage());
        assertTrue(!logs("QuickSDK").contains(INIT));
        return tip;
    }

    @Test
    public void deniedTipCancelEndsGameWithToast() throws Exception {
        AppActivity activity = launch(false).get();
        AlertDialog tip = deniedTip(activity);
        assertEquals("取消", tip.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // callsExit also runs what the click posted to the main looper, where the exit may happen.
        assertTrue(callsExit(() -> tip.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()));
        assertEquals("为保证游戏正常运行，请允许游戏必要权限，重新启动！", ShadowToast.getTextOfLatestToast());
        // The activity is finishing as well as exiting.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedTipEnsureOpensAppSettings() throws Exception {
        AppActivity activity = launch(false).get();
        AlertDialog tip = deniedTip(activity);
        assertEquals("设置", tip.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The settings button exits too, so the exit is checked before the started intent.
        assertTrue(callsExit(() -> tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The URI names the app's own package, so the settings page opens for this app.
        assertEquals("package:com.dalvatro.qk", settings.getDataString());
    }
}
