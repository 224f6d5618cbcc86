/*
 * Stand-in for the Quick channel SDK (a sign-in and billing service that is not rebuilt here).
 */
package com.hndyuc.notifier;

import com.hndyuc.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo userInfo);
    void onCancel();
    void onFailed(String message, String trace);
}
