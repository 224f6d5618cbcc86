package com.torritor.sy.sdk.core.plugin;

import com.torritor.sy.sdk.core.factory.model.DataReport;
import com.torritor.sy.sdk.core.plugin.cps.CpsLoginSuccess;
import com.torritor.sy.sdk.core.plugin.cps.CpsPayOrdersInfo;
import com.torritor.sy.sdk.core.plugin.cps.CpsPaySuccessInfo;
import com.torritor.sy.sdk.core.plugin.cps.CpsRegisterSuccess;

/**
 * CPS 渠道（广告归因）插件
 */
public interface CpsFactory extends SdkExpendFactory, DataReport {

    /**
     * 登录成功
     */
    void loginSuccess(CpsLoginSuccess loginSuccess);

    /**
     * 退出登录
     */
    void logoutEvent();

    /**
     * 下单
     */
    void payOrders(CpsPayOrdersInfo payOrdersInfo);

    /**
     * 支付成功
     */
    void paySuccess(CpsPaySuccessInfo paySuccessInfo);

    /**
     * 注册成功
     */
    void registerSuccess(CpsRegisterSuccess registerSuccess);
}
