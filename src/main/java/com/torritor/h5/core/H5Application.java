/*
 * Application subclass that initialises the H5SDK singleton when the process starts.
 */
package com.torritor.h5.core;

import android.app.Application;

/**
 * 应用入口：初始化 SDK，之后每个工具都能拿到 Application
 */
public class H5Application extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        H5SDK.getInstance().init(this);
    }
}
