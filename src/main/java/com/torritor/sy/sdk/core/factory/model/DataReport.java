/*
 * Role data reporting: each report pairs a Report kind with the current RoleMessage. Activation
 * after a permission check is optional, with a no-op default.
 */
package com.torritor.sy.sdk.core.factory.model;

import android.app.Activity;

import com.torritor.sy.sdk.core.entity.Report;
import com.torritor.sy.sdk.core.entity.RoleMessage;

/**
 * 角色数据上报
 */
public interface DataReport {

    void reportedData(Report report, RoleMessage roleMessage);

    /**
     * 检查权限后激活，只有 SDK 自己的上报需要
     */
    default void activeForPermCheck(Activity activity) {
    }
}
