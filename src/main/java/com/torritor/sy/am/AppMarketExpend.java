/*
 * Exposes one QuickPlugin, created when the class initialises, as an AppMarketFactory through a
 * static getter that always returns that same instance.
 */
package com.torritor.sy.am;

import com.torritor.am.extend.lib.quick.QuickPlugin;
import com.torritor.sy.sdk.core.plugin.AppMarketFactory;

/**
 * 应用市场插件的注册类，{@code AppMarket} 通过反射调用 getInstance 找到本应用的 Quick 插件
 */
public class AppMarketExpend {

    private static final QuickPlugin INSTANCE = new QuickPlugin();

    public static AppMarketFactory getInstance() {
        return INSTANCE;
    }
}
