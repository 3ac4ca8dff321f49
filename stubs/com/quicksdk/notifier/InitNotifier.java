/* Stand-in for the channel SDK's InitNotifier (the channel's sign-in and billing service is not rebuilt). */
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
