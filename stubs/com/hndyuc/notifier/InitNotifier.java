/*
 * Stand-in for the Quick channel SDK (a sign-in and billing service that is not rebuilt here).
 */
package com.hndyuc.notifier;

public interface InitNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
