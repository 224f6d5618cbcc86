package com.torritor.sy.sdk.core.factory;

import android.app.Application;

/**
 * SDK 工厂，在 Application 中初始化
 */
public interface SdkFactory {

    void init(Application application);
}
