package com.torritor.sy.sdk.core.fun.report;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.torritor.sy.sdk.core.entity.RoleMessage;
import com.torritor.sy.sdk.core.fun.SyEventCallback;

/**
 * 激活与角色数据上报事件
 */
public interface DataReportEvent extends SyEventCallback {

    /**
     * Schedules activation retries. Activation itself runs on an async task, so the main looper is
     * enough here.
     */
    Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Schedules the page report retries on the main thread.
     */
    Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * 激活上报
     */
    void sdkActive(Activity activity);

    /**
     * 检查权限后激活
     */
    void activeForPermCheck(Activity activity);

    /**
     * 最近一次上报的角色信息
     */
    RoleMessage getRoleMessage();
}
