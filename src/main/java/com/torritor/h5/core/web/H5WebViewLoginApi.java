package com.torritor.h5.core.web;

import com.torritor.h5.core.bean.H5WebInit;
import com.torritor.lib.jsbridge.proxy.SyCall;
import com.torritor.lib.jsbridge.proxy.SyCallHandler;

/**
 * 游戏页面中的前端方法
 */
public interface H5WebViewLoginApi {

    /**
     * 初始化页面
     */
    @SyCallHandler("init")
    SyCall init(H5WebInit init);

    /**
     * 检查订单状态
     */
    @SyCallHandler("checkOrderState")
    void checkOrderState();

    /**
     * 关闭支付弹窗
     */
    @SyCallHandler("closeOrderFrame")
    void closeOrderFrame();
}
