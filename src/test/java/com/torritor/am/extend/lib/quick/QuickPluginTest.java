package com.torritor.am.extend.lib.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.Report;
import com.torritor.sy.sdk.core.entity.RoleMessage;
import com.torritor.sy.sdk.core.fun.pay.PayResult;
import com.torritor.sy.sdk.core.plugin.am.ThirdPayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuickPluginTest {

    private final List<PayResult> results = new ArrayList<>();

    private Activity pay(QuickPlugin plugin, String zfAmount) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThirdPayInfo info = new ThirdPayInfo();
        info.setOrderSn("sn-1");
        info.setZfAmount(zfAmount);
        plugin.pay(activity, info, (result, message) -> results.add(result));
        return activity;
    }

    @Test
    public void payNeedsRoleFirstAndAmountInWholeFen() {
        QuickPlugin plugin = new QuickPlugin();
        plugin.setUtilFactory(SyGlobalUtils.instance().getUtilFactory());
        plugin.init(Robolectric.buildActivity(Activity.class).setup().get());

        // 没有上报角色：提示并关闭支付界面，不回调
        assertTrue(pay(plugin, "600").isFinishing());
        assertEquals("进入游戏后才能支付", ShadowToast.getTextOfLatestToast());

        plugin.reportedData(Report.ENTER_GAME, new RoleMessage());
        // 金额不是整数分
        assertTrue(pay(plugin, "6.00").isFinishing());
        assertEquals("金额异常", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());

        // 600 分按 6 元下单，计费替身答复未支付
        pay(plugin, "600");
        assertTrue(ShadowLog.getLogsForTag("quick-stand-in").stream()
                .anyMatch(log -> log.msg.equals("pay: cpOrderID=sn-1 amount=6.0")));
        assertEquals(List.of(PayResult.FAILURE), results);
    }
}
