/*
 * Holds per-install configuration: the web URL config built at construction, an app-market config
 * created on first use, and the logged-in user. The user is kept in memory and persisted as JSON
 * in the sy-user-config SharedPreferences. Every preference read and write goes through
 * utilFactory.activity(), so that factory must be ready before any user method is called. Being
 * logged in simply means a stored user exists.
 */
package com.torritor.sy.sdk.core.config;

import android.content.SharedPreferences;

import com.torritor.sy.sdk.core.entity.ConfigParams;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.plugin.AppMarket;
import com.torritor.sy.sdk.core.web.login.SyUserInfo;

/**
 * 网络地址配置、应用市场配置和登录用户信息
 */
public class ConfigFactory {

    public static final String SP_NAME = "sy-user-config";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_REGISTER_USER_ID = "register_user_id";
    private static final String KEY_SELECT_AUTO_LOGIN = "select_auto_login";

    private final UtilFactory utilFactory;
    private final SyUrlConfig syUrlConfig;
    private AppMarket.Config appMarketConfig;
    private SyUserInfo userInfo;

    public ConfigFactory(UtilFactory utilFactory, ConfigParams configParams) {
        this.utilFactory = utilFactory;
        this.syUrlConfig = new SyUrlConfig(this, utilFactory, configParams);
    }

    public SyUrlConfig webUrl() {
        return syUrlConfig;
    }

    /**
     * Created on first use.
     */
    public synchronized AppMarket.Config getAppMarketConfig() {
        if (appMarketConfig == null) {
            appMarketConfig = new AppMarket.Config(utilFactory);
        }
        return appMarketConfig;
    }

    private SharedPreferences sp() {
        return utilFactory.activity().sp(SP_NAME);
    }

    public boolean isLogin() {
        return getUserInfo() != null;
    }

    /**
     * 登录用户，未登录时为 null。保存的用户在下次启动时仍然有效
     */
    public synchronized SyUserInfo getUserInfo() {
        // Null means either not read yet or not logged in, so while logged out every call reads
        // SharedPreferences again. Gson turns a missing key, a null string, into null.
        if (userInfo == null) {
            userInfo = utilFactory.gson().fromJson(sp().getString(KEY_USER_INFO, null), SyUserInfo.class);
        }
        return userInfo;
    }

    public Integer getUserId() {
        SyUserInfo info = getUserInfo();
        return info == null ? null : info.getUserId();
    }

    public synchronized void saveUserInfo(SyUserInfo userInfo) {
        // Saving null logs the user out: Gson writes the string null, which reads back as no user.
        this.userInfo = userInfo;
        sp().edit().putString(KEY_USER_INFO, utilFactory.gson().toJson(userInfo)).apply();
    }

    /**
     * 保存刚注册的用户 id
     */
    public void setRegisterCacheUserId(Integer userId) {
        // A null id is stored as 0.
        sp().edit().putInt(KEY_REGISTER_USER_ID, userId == null ? 0 : userId).apply();
    }

    /**
     * 保存“记住密码”的勾选状态
     */
    public void setSelectAutoLogin(boolean selectAutoLogin) {
        sp().edit().putBoolean(KEY_SELECT_AUTO_LOGIN, selectAutoLogin).apply();
    }
}
