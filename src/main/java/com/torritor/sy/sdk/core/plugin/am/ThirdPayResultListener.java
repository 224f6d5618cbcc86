/*
 * Reports a market payment outcome, with a message that can explain it.
 */
package com.torritor.sy.sdk.core.plugin.am;

import com.torritor.sy.sdk.core.fun.pay.PayResult;

/**
 * 应用市场支付结果
 */
public interface ThirdPayResultListener {

    void result(PayResult result, String message);
}
