/*
 * Stand-in for the channel SDK's User (the channel's sign-in service is not rebuilt). Its login
 * screen answers with the account that a run or test gives it, and is cancelled when none is
 * given; logout succeeds; an account switch is played on request; role reports are logged (tag
 * "QuickSDK").
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

public class User {

    private static final User instance = new User();
    private UserInfo loginAccount;

    public static User getInstance() {
        return instance;
    }

    /** The account the login screen signs in with; null: the user cancels. */
    public void setLoginAccount(String uid, String token) {
        loginAccount = uid == null ? null : new UserInfo(uid, token);
    }

    public void login(Activity activity) {
        Log.i(Sdk.TAG, "login screen");
        if (loginAccount == null) {
            QuickSDK.getInstance().loginNotifier.onCancel();
        } else {
            QuickSDK.getInstance().loginNotifier.onSuccess(loginAccount);
        }
    }

    public void logout(Activity activity) {
        Log.i(Sdk.TAG, "logout");
        QuickSDK.getInstance().logoutNotifier.onSuccess();
    }

    /** Plays the channel's account switch to the given account. */
    public void switchAccount(String uid, String token) {
        Log.i(Sdk.TAG, "switch account to " + uid);
        QuickSDK.getInstance().switchAccountNotifier.onSuccess(new UserInfo(uid, token));
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        Log.i(Sdk.TAG, "role create=" + isCreateRole + " " + roleInfo);
    }
}
