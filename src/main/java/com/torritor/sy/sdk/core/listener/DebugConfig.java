package com.torritor.sy.sdk.core.listener;

/**
 * 调试环境配置（只在调试包中由原生 SDK 提供）
 */
public interface DebugConfig {

    /**
     * 切换到指定名称的服务器环境
     */
    void setConfig(String configName);
}
