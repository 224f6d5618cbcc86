package com.torritor.sy.sdk.core.fun.exit.popup;

import com.torritor.sy.sdk.core.fun.SyEventCallback;

/**
 * 退出弹窗事件
 */
public interface AppExitEventCallBack extends SyEventCallback {
}
