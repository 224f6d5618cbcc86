/*
 * Stand-in for the Quick channel SDK (a sign-in and billing service that is not rebuilt here).
 */
package com.hndyuc;

import android.app.Activity;
import android.util.Log;

import cn.hutool.crypto.SecureUtil;

import com.hndyuc.entity.GameRoleInfo;
import com.hndyuc.entity.UserInfo;
import com.hndyuc.notifier.LogoutNotifier;

/**
 * Login succeeds at once with a made-up user, whose token is MD5(uid + the product key of init).
 */
public class User {

    private static final String UID = "100001";
    private static final User INSTANCE = new User();

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
        Platform.getInstance().getLoginNotifier()
                .onSuccess(new UserInfo(UID, SecureUtil.md5(UID + Sdk.getInstance().productKey)));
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
