/* Stand-in for the channel SDK's ExitNotifier (the channel's sign-in and billing service is not rebuilt). */
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
