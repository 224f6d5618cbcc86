/*
 * Same signature as the in-container login callback, so both can share handling of result and
 * info.
 */
package com.torritor.sy.sdk.core.plugin.am;

/**
 * 应用市场在 SDK 登录界面之外完成的登录
 */
public interface NoContainerLoginCallback {

    void done(LoginResult result, AmLoginInfo info);
}
