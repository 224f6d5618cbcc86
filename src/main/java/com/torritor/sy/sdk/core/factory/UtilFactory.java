/*
 * Single access point to the SDK's helpers: app info, activity storage, network config and user,
 * HTTP, permissions, async tasks, Gson and the Application.
 */
package com.torritor.sy.sdk.core.factory;

import android.app.Application;

import com.google.gson.Gson;
import com.torritor.sy.sdk.core.config.ConfigFactory;
import com.torritor.sy.sdk.core.http.WebRequestFactory;
import com.torritor.sy.sdk.core.utils.activity.SyActivityFactory;
import com.torritor.sy.sdk.core.utils.app.msg.BaseMessageFactory;
import com.torritor.sy.sdk.core.utils.perm.PermFactory;
import com.torritor.sy.sdk.core.utils.sync.AsyncFactory;

/**
 * SDK 的工具集合
 */
public interface UtilFactory {

    /**
     * 应用与设备信息
     */
    BaseMessageFactory base();

    /**
     * SharedPreferences、meta-data 等
     */
    SyActivityFactory activity();

    /**
     * 网络配置与用户信息
     */
    ConfigFactory config();

    /**
     * 网络请求
     */
    WebRequestFactory http();

    /**
     * 权限申请
     */
    PermFactory perm();

    /**
     * 异步任务
     */
    AsyncFactory async();

    Gson gson();

    Application application();

    /**
     * Serializes with the shared Gson returned by gson(), the same instance the SDK uses for its
     * own JSON.
     */
    default String toJson(Object object) {
        return gson().toJson(object);
    }
}
