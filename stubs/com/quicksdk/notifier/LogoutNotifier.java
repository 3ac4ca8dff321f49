/* Stand-in for the channel SDK's LogoutNotifier (the channel's sign-in and billing service is not rebuilt). */
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
