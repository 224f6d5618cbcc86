/*
 * Takes no arguments; the implementer carries out the exit when it fires.
 */
package com.torritor.sy.sdk.core.plugin.am;

/**
 * 应用市场的退出弹窗确认退出
 */
public interface AmExitAppCallback {

    void exit();
}
