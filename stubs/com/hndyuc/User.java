/*
 * Stand-in for the Quick channel SDK (a sign-in and billing service that is not rebuilt here).
 */
package com.hndyuc;

import android.app.Activity;
import android.util.Log;

import com.hndyuc.entity.GameRoleInfo;
import com.hndyuc.entity.UserInfo;
import com.hndyuc.notifier.LogoutNotifier;

import java.util.UUID;

/**
 * Login succeeds at once with a made-up user.
 */
public class User {

    private static final User INSTANCE = new User();

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
        Platform.getInstance().getLoginNotifier()
                .onSuccess(new UserInfo("100001", UUID.randomUUID().toString()));
    }

    public void logout(Activity activity) {
        LogoutNotifier notifier = Platform.getInstance().getLogoutNotifier();
        if (notifier != null) {
            notifier.onSuccess();
        }
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        Log.d(Sdk.TAG, "setGameRoleInfo: isCreateRole=" + isCreateRole);
    }
}
