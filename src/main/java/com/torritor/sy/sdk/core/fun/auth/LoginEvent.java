package com.torritor.sy.sdk.core.fun.auth;

import com.torritor.sy.sdk.core.fun.SyEventCallback;

/**
 * 登录事件
 */
public interface LoginEvent extends SyEventCallback {

    /**
     * 退出登录
     *
     * @param restart  是否重新打开登录
     * @param callback 是否通知游戏的 LogoutCallback
     */
    void logout(boolean restart, boolean callback);
}
