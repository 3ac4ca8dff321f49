/* Stand-in for the channel SDK's SwitchAccountNotifier (the channel's sign-in and billing service is not rebuilt). */
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo userInfo);
    void onCancel();
    void onFailed(String message, String trace);
}
