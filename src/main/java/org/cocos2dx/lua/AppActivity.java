/*
 * Sets up the game's Activity: it installs the crash handler, initialises the Lua bridge, gives
 * the bridge a Handler on the main looper, then starts the XSDK instance. Lua posts Messages to
 * that Handler, and onLuaMessage turns their codes and JSON payloads into XSDK calls on the UI
 * thread. Every lifecycle callback calls super first and then the matching XSDK method, so the SDK
 * sees the same order of events as the Activity.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import org.GarreRen.interfaceHelper;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.rateapi.MasPreApi;
import org.cocos2dx.lua.xsdk.XSDK;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's Activity: starts the crash handler, the Lua helper and the channel SDK, carries out
 * what Lua posts to the handler, and forwards the lifecycle to the channel SDK.
 */
public class AppActivity extends Cocos2dxActivity {

    private static final String TAG = "AppActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed first, so a crash during the rest of onCreate is already written to the crash
        // log.
        MasPreApi.getInstance().initCrashHandler();
        interfaceHelper.init(this);
        // Bound to the main looper, so Lua's messages are handled on the UI thread whatever thread
        // posts them.
        interfaceHelper.SetHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onLuaMessage(msg);
            }
        });
        sdk().xOncreate(this);
    }

    private XSDK sdk() {
        return XSDK.getInstance(this);
    }

    /** The codes of interfaceHelper: 4 logout, 5 login, 6 game event, 7 pay, 8 share. */
    private void onLuaMessage(Message msg) {
        try {
            switch (msg.what) {
                case 4:
                    sdk().logout();
                    break;
                case 5:
                    sdk().login();
                    break;
                case 6: {
                    // msg.obj must be a JSON string holding every key read below. A malformed text
                    // or a missing key throws JSONException, which drops the whole message before
                    // any SDK call.
                    JSONObject role = new JSONObject((String) msg.obj);
                    sdk().submitGameRoleInfo(role.getString("upType"), role.getInt("serverID"),
                            role.getString("serverName"), role.getInt("roleBalance"), role.getInt("roleID"),
                            role.getString("roleName"), role.getString("partyName"), role.getInt("vip"),
                            role.getInt("roleLevel"), role.getLong("roleCTime"));
                    break;
                }
                case 7: {
                    JSONObject pay = new JSONObject((String) msg.obj);
                    // Every key must be present, down to cpExtend; the values are passed through
                    // to sdkPay unchanged.
                    sdk().sdkPay(pay.getInt("roleBalance"), pay.getInt("amount"), pay.getString("partyName"),
                            pay.getInt("serverID"), pay.getInt("goodsID"), pay.getString("goodsName"),
                            pay.getInt("roleID"), pay.getString("roleName"), pay.getInt("roleLevel"),
                            pay.getInt("vip"), pay.getInt("gsubID"), pay.getInt("epID"),
                            pay.getString("serverName"), pay.getString("cpExtend"));
                    break;
                }
                case 8: {
                    JSONObject share = new JSONObject((String) msg.obj);
                    sdk().shareGame(share.getString("personal"), share.getString("team"));
                    break;
                }
                default:
                    break;
            }
        } catch (JSONException e) {
            // Logged and ignored, so the SDK never receives a half-read payload.
            Log.e(TAG, "dropped message " + msg.what + ": " + e.getMessage());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk().xOnstart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk().xOresume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk().xOpause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk().xOnstop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk().xonRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk().xOnDestory();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk().xOnNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk().xonActivityResult(requestCode, resultCode, data);
    }

    /** The exit dialog decides, so the Activity is not finished here. */
    @Override
    public void onBackPressed() {
        // xOnbackpress comes before exitSDK, and super.onBackPressed is never called.
        sdk().xOnbackpress();
        sdk().exitSDK();
    }
}
