/*
 * Gathers thirteen event interfaces (payment, app exit, anti-addiction, float ball, red packets,
 * age reminder, vouchers, data reporting, activation, errors, login and VIP) into one type, so a
 * single implementation can answer every one of them.
 */
package com.torritor.sy.sdk.core.fun;

import com.torritor.sy.sdk.core.fun.active.SyActiveEvent;
import com.torritor.sy.sdk.core.fun.anti.addiction.SyAntiAddictionEvent;
import com.torritor.sy.sdk.core.fun.auth.LoginEvent;
import com.torritor.sy.sdk.core.fun.error.exce.SyErrorEvent;
import com.torritor.sy.sdk.core.fun.exit.popup.AppExitEventCallBack;
import com.torritor.sy.sdk.core.fun.floatball.FloatBall;
import com.torritor.sy.sdk.core.fun.floatball.FloatBallEvent;
import com.torritor.sy.sdk.core.fun.pay.PayEventCallback;
import com.torritor.sy.sdk.core.fun.red.packets.RedPacketEvent;
import com.torritor.sy.sdk.core.fun.report.DataReportEvent;
import com.torritor.sy.sdk.core.fun.vip.VipEvent;
import com.torritor.sy.sdk.core.fun.voucher.VoucherEvent;

/**
 * Declares no members of its own, so everything it requires comes from the extended interfaces.
 */
public interface SyEvent extends
        PayEventCallback,
        AppExitEventCallBack,
        SyAntiAddictionEvent,
        FloatBall,
        RedPacketEvent,
        SuitAgeRemindEvent,
        VoucherEvent,
        DataReportEvent,
        SyActiveEvent,
        SyErrorEvent,
        FloatBallEvent,
        LoginEvent,
        VipEvent {
}
