/*
 * Checks what the Lua bridge reports about the device. It sets Robolectric shadows for Build,
 * telephony, connectivity, Settings, battery, memory, clipboard and package signatures, then reads
 * interfaceHelper's answers. It also covers the LoadingDialog's text, animation and dismissal,
 * meta-data lookups through XPackageMetaData, and the shape of DeviceUtility's PUID. Each test
 * makes its own launch with the permissions granted.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.LuaSession.launch;
import static org.cocos2dx.lua.LuaSession.onGlThread;
import static org.cocos2dx.lua.LuaSession.runOn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.dalvatro.qk.R;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.GarreRen.DeviceUtility;
import org.GarreRen.interfaceHelper;
import org.cocos2dx.lua.xsdk.LoadingDialog;
import org.cocos2dx.lua.xsdk.XPackageMetaData;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What Lua asks of the device, the loading dialog, meta-data. */
public class DeviceTest extends LaunchedGame {

    /**
     * Makes the active network a connected one of the given ConnectivityManager type, or no
     * network at all when type is null.
     */
    static void network(AppActivity activity, Integer type) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void deviceInfoAndSdkInfoAreComputedOnTheDevice() throws Exception {
        // With mcc 460 and mnc 1 in the qualifiers, network_code is expected as "4601", the two
        // values joined.
        RuntimeEnvironment.setQualifiers("mcc460-mnc1");
        ShadowBuild.setModel("Pixel 7");
        AppActivity activity = launch(true).get();
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setImei("860000000000001");
        network(activity, ConnectivityManager.TYPE_WIFI);
        JSONObject info = new JSONObject(interfaceHelper.getDeviceInfo());
        assertEquals("Pixel 7", info.getString("model"));
        assertEquals("4601", info.getString("network_code"));
        assertEquals("wifi", info.getString("network_type"));
        assertEquals("860000000000001", info.getString("device_id"));
        assertEquals("0.0", info.getString("notchsupport"));
        assertEquals("0", info.getString("isSimulator"));
        // Wi-Fi gives state 5; further down, mobile gives 4 and no network gives 0.
        assertEquals(5, interfaceHelper.GetNetWorkConnectingState());

        // No IMEI: the Android ID, and without one "unknown".
        shadowOf(telephony).setImei(null);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        network(activity, ConnectivityManager.TYPE_MOBILE);
        // A fingerprint that starts with generic makes isSimulator report "1".
        ShadowBuild.setFingerprint("generic/sdk_gphone64_arm64/emu64a:15");
        JSONObject sdk = new JSONObject(interfaceHelper.GetSDKInfo());
        assertEquals("a1b2c3", sdk.getString("device_id"));
        assertEquals("mobile", sdk.getString("network_type"));
        assertEquals("154", sdk.getString("sdkChannelId"));
        assertEquals("android", sdk.getString("os"));
        assertEquals("1", new JSONObject(interfaceHelper.getDeviceInfo()).getString("isSimulator"));
        assertEquals(4, interfaceHelper.GetNetWorkConnectingState());
        // An empty Android ID counts as none, so getIMEI answers "unknown".
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        assertEquals("unknown", interfaceHelper.getIMEI());
        network(activity, null);
        // With no active network, the type is the text "unknow" and the connection state is 0.
        assertEquals("unknow", interfaceHelper.getDeviceNetworkType());
        assertEquals(0, interfaceHelper.GetNetWorkConnectingState());

        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // The resolution is width*height in pixels, taken from the display metrics.
        assertEquals(width + "*" + height, interfaceHelper.getDeviceResolution());
        assertEquals("Android " + Build.VERSION.RELEASE, interfaceHelper.getDeviceOSName());
    }

    @Test
    public void batteryMemoryAndClipboard() throws Exception {
        AppActivity activity = launch(true).get();
        // Level 45 of scale 50 gives 45 * 100 / 50 = 90 percent.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        runOn(100);
        assertEquals(90, interfaceHelper.GetBattery());

        // MemTotal, the first line of /proc/meminfo, is in kB, so multiplying by 1024 gives the
        // expected byte count.
        String memTotal = Files.readAllLines(Paths.get("/proc/meminfo")).get(0).split("\\s+")[1];
        assertEquals(Long.parseLong(memTotal) * 1024, interfaceHelper.GetMemorySize());
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 512L * 1024 * 1024;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // 512 MiB of available memory is reported as 512, so the value is in MiB.
        assertEquals(512f, interfaceHelper.GetAvailMemorySize(), 0f);
        assertTrue(interfaceHelper.GetAppUsedMemory() > 0f);

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // SetClipboardStr is called on the GL thread, as Lua would call it; the write lands once
        // the posted work has run.
        onGlThread(() -> {
            interfaceHelper.SetClipboardStr("room 42");
            return null;
        });
        runOn(100);
        assertEquals("room 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "copied elsewhere"));
        // The read is posted: this call gives the stored text, the next one the clipboard's.
        assertEquals("room 42", onGlThread(interfaceHelper::GetClipboardStr));
        runOn(100);
        assertEquals("copied elsewhere", onGlThread(interfaceHelper::GetClipboardStr));
    }

    @Test
    public void gameStoreAndSignatureInfo() throws Exception {
        AppActivity activity = launch(true).get();
        // The package has no signature yet, so GetSignature answers the text "null".
        assertEquals("null", interfaceHelper.GetSignature());
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        assertEquals("5289df737df57326fcdd22597afb1fac", interfaceHelper.GetSignature());

        JSONObject game = new JSONObject(interfaceHelper.GetGameInfo());
        assertEquals("dzbx_qk", game.getString("gameid"));
        assertEquals("1101", game.getString("packageid"));
    }

    @Test
    public void loadingDialogShowsTurningImageWithText() throws Exception {
        AppActivity activity = launch(true).get();
        LoadingDialog dialog = new LoadingDialog(activity);
        // The constructor already shows the dialog, with its default text and a running animation
        // on the image.
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(R.id.progress_dialog_txt);
        assertEquals("加载中…", text.getText().toString());
        assertTrue(dialog.findViewById(R.id.progress_dialog_img).getAnimation() != null);
        dialog.setMsg("退出中");
        assertEquals("退出中", text.getText().toString());
        dialog.setMsg(R.string.app_name);
        assertEquals(activity.getString(R.string.app_name), text.getText().toString());
        // A second dismissDialog throws nothing and leaves the dialog hidden.
        dialog.dismissDialog();
        dialog.dismissDialog();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void metaDataAndPuidRules() throws Exception {
        AppActivity activity = launch(true).get();
        // XDW_SDK names the SDK class; an absent key gives null for a string and 0 for an int.
        assertEquals("org.cocos2dx.lua.xsdk.XSDK", XPackageMetaData.getString(activity, "XDW_SDK"));
        assertNull(XPackageMetaData.getString(activity, "ABSENT"));
        assertEquals(0, XPackageMetaData.getInt(activity, "ABSENT"));
        ShadowBuild.setBrand("google");
        String puid = DeviceUtility.getInstance().getPUID();
        // With brand google, the PUID is 15 digits with a fixed two-digit prefix and a fixed
        // fourth character.
        assertTrue(puid.matches("35\\d{13}"));
        assertEquals('6', puid.charAt(3));
    }
}
