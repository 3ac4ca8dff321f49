/*
 * Stand-in for the channel SDK's Payment (the channel's billing service is not rebuilt): it logs
 * the order (tag "QuickSDK") and answers unpaid.
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {

    private static final Payment instance = new Payment();

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo roleInfo) {
        Log.i(Sdk.TAG, "pay role " + roleInfo + " order " + order);
        QuickSDK.getInstance().payNotifier.onFailed("", "unpaid", "no billing service here");
    }
}
