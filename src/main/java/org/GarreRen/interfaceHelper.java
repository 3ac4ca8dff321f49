/*
 * Static bridge between Lua game scripts and Android: Lua calls these methods to read device,
 * memory, battery and clipboard data, and results go back to Lua as JSON strings. init must run
 * first because most methods read _gameActivity, and SetHandler must run before ShareGame,
 * ShowLoginDialog, LogoutAccount, SetGameEvent or Pay, which only post numbered Message codes to
 * that handler for the host to act on. Callbacks to Lua pass through JavaCallLua, which queues
 * work on the GL thread and targets whatever Lua function id callbackLua last stored.
 */
package org.GarreRen;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.xsdk.XsdkUtils;
import org.json.JSONObject;

public class interfaceHelper {

    /**
     * Registered with filter in init; GetBattery reads the level through a static getter on the
     * receiver class, not through this instance.
     */
    static BatteryBroadcastReceiver receiver = new BatteryBroadcastReceiver();
    static IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    public static int batteryLevel = 0;
    private static Activity _gameActivity;
    private static boolean sInited = false;
    public static int STORE_PLATFORM = 154;
    public static String STORE_IDENTIFIER = "BXQUICK";
    public static String GAME_ID = "dzbx_qk";
    public static String PACKAGE_ID = "1101";
    public static String serverlist_url = "";
    public static String sdkAppId = "";
    public static String sdkChannelId = "154";
    public static String sdkMdId = "";
    /**
     * Lua function id set by callbackLua and used by every JavaCallLua; stays 0 until callbackLua
     * has run.
     */
    public static int luacallFun_id = 0;
    /**
     * Shared by both clipboard methods: the setter's UI-thread task reads it and the getter's
     * UI-thread task writes it.
     */
    public static String m_clipboard_str = "";
    private static Handler handler;
    private static boolean initSdkBool = false;
    private static boolean loginBool = false;
    private static String TAG = "SDK";
    private static boolean payBool = false;
    private static boolean showBool = false;
    private static boolean hideBool = false;
    private static boolean loginOutBool = false;
    private static boolean loginOutExBool = false;
    /**
     * JSON built by sendCallbackLogin, or null until a login or SetAccountInfo call.
     */
    private static String loginInfo;
    private static ProgressDialog pd;
    public static float notchsupport;
    private static final float KB2MB = 1024f;
    /**
     * Divisor turning bytes into megabytes; KB2MB turns kilobytes into megabytes.
     */
    private static final float B2MB = 1024f * 1024f;

    /**
     * 设置剪贴板字符串
     *
     * @param str
     */
    public static void SetClipboardStr(final String str) {
        m_clipboard_str = str;
        // The runnable reads the field rather than str, so if another SetClipboardStr runs before
        // it, the newer text is what gets copied.
        _gameActivity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        ClipboardManager cm = (ClipboardManager) _gameActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData data = ClipData.newPlainText("text", m_clipboard_str);
                        if (data != null) {
                            cm.setPrimaryClip(data);
                        }
                    }
                }
        );
    }

    /**
     * 获取剪贴板字符串
     *
     * @return
     */
    public static String GetClipboardStr() {

        // When called off the UI thread the read is only queued, so the value returned is what the
        // field held before; the fresh clipboard text shows up on a later call.
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cm = (ClipboardManager) _gameActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData data = cm.getPrimaryClip();
                if (data != null) {
                    // Only the first clip item is used; an item without text keeps the previous
                    // string.
                    ClipData.Item item = data.getItemAt(0);
                    if (item != null && item.getText() != null) {
                        m_clipboard_str = item.getText().toString();
                    }
                }
            }
        });

        return m_clipboard_str;
    }

    public static void init(Activity activity) {

        // Set first: checkNotch and the receiver registration both use _gameActivity.
        _gameActivity = activity;

        checkNotch();
        DeviceUtility.getInstance().setActivity(activity);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current state
        // right after registering instead of waiting for a change.
        _gameActivity.registerReceiver(receiver, filter);


    }

    public static void sendCallbackLogin(final String account, final String accesstoken) {

        Map<String, String> apiResult = new HashMap<String, String>();
        apiResult.put("type", "login");
        apiResult.put("account", account);
        apiResult.put("token", accesstoken);
        // token_len is the character count as text, so "abc" gives "3"; a null accesstoken throws
        // here before anything reaches Lua.
        apiResult.put("token_len", "" + accesstoken.length());

        JSONObject dataObj = new JSONObject(apiResult);

        // Stored synchronously before the queued Lua call, so GetAccountInfo already returns this
        // login when the Lua callback runs.
        SetAccountInfo(dataObj.toString());
        JavaCallLua(dataObj.toString());
    }

    public static String GetSDKChannelID() throws Exception {

        return sdkChannelId;
    }

    public static void sendCallbackLogout() {

        Map<String, String> apiResult = new HashMap<String, String>();
        apiResult.put("type", "loginout");
        JSONObject dataObj = new JSONObject(apiResult);
        JavaCallLua(dataObj.toString());
    }

    public static void sendCallbackExit() {
        Map<String, String> apiResult = new HashMap<String, String>();
        apiResult.put("type", "exitgame");
        JSONObject dataObj = new JSONObject(apiResult);
        JavaCallLua(dataObj.toString());
    }

    public static void ShareGame(final String shareInfo) {
        // 分享游戏
        Log.e("ZZZ", "share===========" + shareInfo);
        // Code 8 carries the share text in obj; while no handler has been set, handler is null and
        // this line throws.
        Message msg = new Message();
        msg.what = 8;
        msg.obj = shareInfo;
        handler.sendMessage(msg);

    }

    public static void sendCallbackShareGame() {
        Map<String, String> apiResult = new HashMap<String, String>();
        apiResult.put("type", "ShareGame");
        JSONObject dataObj = new JSONObject(apiResult);
        JavaCallLua(dataObj.toString());
    }

    public static void callbackLua(final String message, final int functionId) {
        luacallFun_id = functionId;
        // Lua receives "{}" at once, and functionId is remembered so later JavaCallLua calls reach
        // the same Lua function.
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(functionId, "{}");
    }


    public static void JavaCallLua(final String tipInfo) {
        // queueEvent runs the call on the GL rendering thread; luacallFun_id is read when the
        // event runs, not when it is queued.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {

                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luacallFun_id, tipInfo);
            }
        });

    }

    // 通知 handler 显示登录
    public static void ShowLoginDialog(String gmMsg) {

        Message msg = new Message();
        msg.what = 5;
        handler.sendMessage(msg);

    }

    /**
     * 通知 handler 登出
     */
    public static void LogoutAccount() {

        Message msg = new Message();
        msg.what = 4;
        handler.sendMessage(msg);
    }

    public static String GetAccountInfo() throws Exception {
        return loginInfo;
    }

    public static void SetAccountInfo(String info) {

        loginInfo = info;
    }

    public static void SetRoleInfo(String info) {
    }

    /**
     * 打点设置
     *
     * @param msg
     */
    public static void SetGameEvent(String msg) {
        Log.e(TAG, "SetGameEvent>>" + msg);
        Message message = new Message();
        message.what = 6;
        message.obj = msg;
        handler.sendMessage(message);
    }

    public static void ShowCenterDialog() {
    }


    public static void Pay(String parameter) {

        // 开始支付
        Message msg = new Message();
        msg.what = 7;
        msg.obj = parameter;
        handler.sendMessage(msg);
    }

    /**
     * 登陆状态
     *
     * @return 始终为 true
     */
    public static boolean IsLogined() {

        return true;
    }

    /**
     * 获取app签名
     *
     * @return signature
     */
    public static String GetSignature() {

        // Concatenating with "" turns a null signature into the text "null" rather than returning
        // null.
        return "" + XsdkUtils.getSignature(_gameActivity, _gameActivity.getPackageName());
    }

    public static String GetGameInfo() {

        Map<String, String> apiResult = new HashMap<String, String>();

        apiResult.put("gameid", GAME_ID);
        apiResult.put("packageid", PACKAGE_ID);

        JSONObject dataObj = new JSONObject(apiResult);
        System.out.println(dataObj.toString());
        return dataObj.toString();
    }

    public static int GetStorePlatform() {

        return STORE_PLATFORM;
    }

    public static String GetStoreIdentifier() throws Exception {
        return STORE_IDENTIFIER;
    }


    //取物理总内存
    public static long GetMemorySize() {
        long memorySize = 0;
        FileReader fr = null;
        try {
            fr = new FileReader("/proc/meminfo");

            BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
            // The first line has the form "MemTotal: 3911628 kB"; token 1 is the kilobyte count,
            // and multiplying by 1024L in long arithmetic gives bytes without int overflow, here
            // 4005507072.
            memorySize = Integer.parseInt(localBufferedReader.readLine().split("\\s+")[1]) * 1024L;
            localBufferedReader.close();
        } catch (IOException e) {
        }
        // Stays 0 when the file cannot be read.
        return memorySize;
    }


    public static int GetBattery() {

        // Also kept in the public batteryLevel field for code that reads it directly.
        batteryLevel = BatteryBroadcastReceiver.getBatteryLevel();
        return batteryLevel;
    }

    public static String GetSDKInfo() throws Exception {

        Map<String, String> apiResult = new HashMap<String, String>();


        // Same first five keys as getDeviceInfo plus sdkChannelId; phone number, notch and
        // simulator entries are not included.
        apiResult.put("model", getDeviceModel());
        apiResult.put("network_code", getDeviceNetworkCode());
        apiResult.put("network_type", getDeviceNetworkType());
        apiResult.put("device_id", getIMEI());
        apiResult.put("sdkChannelId", GetSDKChannelID());
        apiResult.put("os", "android");

        JSONObject dataObj = new JSONObject(apiResult);
        System.out.println(dataObj.toString());
        return dataObj.toString();

    }

    private static void checkNotch() {
        // Posted to the decor view, so the check runs later on the UI thread; until then
        // notchsupport keeps its default, and getDeviceInfo called earlier reports "0.0".
        _gameActivity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (XsdkUtils.hasNotchInScreen(_gameActivity)) {
                    notchsupport = 80;

                } else {
                    notchsupport = 0;

                }
            }
        });

    }

    public static String getDeviceInfo() {
        Map<String, String> apiResult = new HashMap<String, String>();
        apiResult.put("model", getDeviceModel());
        apiResult.put("network_code", getDeviceNetworkCode());
        apiResult.put("network_type", getDeviceNetworkType());
        apiResult.put("device_id", getIMEI());
        apiResult.put("os", "android");
        try {
            // Reading the number can throw, for example without the needed permission; then the
            // phoneNumber key is just left out.
            apiResult.put("phoneNumber", DeviceUtility.getInstance().getPhoneNumber());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Float concatenation produces text such as "80.0" or "0.0".
        apiResult.put("notchsupport", "" + notchsupport);
        if (XsdkUtils.isSimulator()) {
            apiResult.put("isSimulator", "1");
        } else {
            apiResult.put("isSimulator", "0");
        }
        JSONObject dataObj = new JSONObject(apiResult);
        return dataObj.toString();
    }

    public static String getIMEI() {
        // Kept only when DeviceUtility.getIMEI throws.
        String imei = "111";
        try {
            imei = DeviceUtility.getInstance().getIMEI();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    /**
     * 取得 IMSI (International Mobile Subscriber Identity)
     */
    public static String getIMSI() {
        return DeviceUtility.getInstance().getIMSI();
    }

    /**
     * 返回手机的型号
     */
    public static String getDeviceModel() {
        return DeviceUtility.getInstance().getModel();
    }

    /**
     * MCC+MNC 拼接的移动网络代码
     */
    public static String getDeviceNetworkCode() {
        int netmcc = DeviceUtility.getInstance().getMCC();
        int netmnc = DeviceUtility.getInstance().getMNC();
        // No zero padding: MCC 310 with MNC 5 gives "3105", and with MNC 15 gives "31015".
        return String.format("%d%d", netmcc, netmnc);
    }

    /**
     * 取得网络类型,返回"unknow","wifi"或"mobile"
     */
    public static String getDeviceNetworkType() {
        return DeviceUtility.getInstance().getNetworkStatus().toString();
    }

    /**
     * 取得网络状态
     */
    public static int GetNetWorkConnectingState() {
        // Returns the NetworkType code, so Wi-Fi gives 5, any mobile link 4 and no network 0.
        return DeviceUtility.getInstance().getNetworkStatus().getValue();
    }

    /**
     * 取得当前设备屏幕像素值
     *
     * @return
     */
    public static String getDeviceResolution() {
        int[] size = DeviceUtility.getInstance().getResolution();
        if (size == null || size.length < 2) {
            return "0*0";
        }
        // Example: a 1080 by 2340 display gives "1080*2340".
        return String.format("%d*%d", size[0], size[1]);
    }

    /**
     * 取得系统信息
     */
    public static String getDeviceOSName() {
        return DeviceUtility.getInstance().getSystemName();
    }

    //取系统可用内存(MB)
    public static float GetAvailMemorySize() {
        ActivityManager activityManager = (ActivityManager) _gameActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // availMem is in bytes, so 2147483648 gives 2048.0.
        return memoryInfo.availMem / B2MB;
    }

    //取应用已用内存(MB)
    public static float GetAppUsedMemory() {
        ActivityManager activityManager = (ActivityManager) _gameActivity.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks about this process alone, so the result array has one entry, read at index 0.
        int[] pids = {android.os.Process.myPid()};
        Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(pids);
        // getTotalPrivateDirty is in kilobytes, so 51200 gives 50.0.
        return memoryInfo[0].getTotalPrivateDirty() / KB2MB;
    }

    public static void SetHandler(Handler mHandler) {

        handler = mHandler;
    }

    //桌面悬浮按钮控制显隐
    public static void showFloatButton(boolean isShow) {

        // Each call only raises a flag and none is cleared in this class; true and false set
        // separate fields, so both can be true after two calls.
        if (isShow) {
            showBool = true;
        } else {
            hideBool = true;
        }
    }

    public static void listenloginOutEx() {

        // Only sets a private flag held in this class.
        loginOutBool = true;
    }

    //进入个人中心
    public static void enterUserCenter() {

        // Only sets a private flag held in this class.
        loginOutExBool = true;
    }


}
