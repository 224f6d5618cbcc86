package com.torritor.sy.sdk.core.utils.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

/**
 * SharedPreferences、meta-data 与界面相关的工具
 */
public interface SyActivityFactory {

    /**
     * 指定名称的 SharedPreferences
     */
    SharedPreferences sp(String name);

    /**
     * SDK 全局的 SharedPreferences，{@link #putSp} 写入这里
     */
    SharedPreferences globalSP();

    void putSp(String key, boolean value);

    void putSp(String key, int value);

    /**
     * application 的 meta-data，不存在时为 null
     */
    String getMetaData(String name);

    /**
     * 是否为平板
     */
    boolean isPad();

    /**
     * MIUI 上隐藏底部导航条
     */
    void miuiBottomBarMake(Activity activity);

    /**
     * 把图片保存到相册
     */
    void downloadForPhoto(Bitmap bitmap, String fileName);
}
