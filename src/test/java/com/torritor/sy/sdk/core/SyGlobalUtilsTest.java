package com.torritor.sy.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torritor.auto.service.Auto;
import com.torritor.auto.service.ProxyBuilder;
import com.torritor.sy.sdk.core.entity.RoleMessage;
import com.torritor.sy.sdk.core.fun.SyEvent;
import com.torritor.sy.sdk.core.fun.active.SyActiveEvent;
import com.torritor.sy.sdk.core.plugin.AppMarketFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyGlobalUtilsTest {

    @Test
    public void callsReachTheImplOfTheirDeclaringInterface() {
        // H5Application 初始化后，各接口的方法分发到各自注册的实现
        assertEquals("quickdemo2024", SyGlobalUtils.syUtil().appKey());
        assertEquals("6f1d2c3b4a5e6978", SyGlobalUtils.syUtil().getMetaData("H5_APP_SECRET"));

        // 没有注册的事件：返回默认值，异常交给 SyGlobalUtils 记录
        ShadowLog.clear();
        assertNull(SyGlobalUtils.event().getRoleMessage());
        assertTrue(ShadowLog.getLogsForTag(SyGlobalUtils.TAG).get(0).throwable.getMessage()
                .contains("DataReportEvent.getRoleMessage"));
        // 空代理的基本类型返回 0 / false
        AppMarketFactory empty = Auto.proxy(AppMarketFactory.class);
        assertFalse(empty.exitApp(null, null));

        // 之后注册的实现对已经建好的代理生效，同名接口后注册的替换先注册的
        List<Exception> errors = new ArrayList<>();
        ProxyBuilder<SyEvent> builder = Auto.proxyBuilder(SyEvent.class).registerThrowListener(errors::add);
        SyEvent event = builder.build();
        event.checkActiveConfig(null);
        RoleMessage role = new RoleMessage();
        List<RoleMessage> checked = new ArrayList<>();
        builder.register(SyActiveEvent.class, (SyActiveEvent) r -> checked.add(null));
        builder.register(SyActiveEvent.class, (SyActiveEvent) checked::add);
        event.checkActiveConfig(role);
        assertEquals(1, errors.size());
        assertEquals(List.of(role), checked);
        // 另一个接口的方法仍未注册
        assertNull(event.getRoleMessage());
        assertEquals(2, errors.size());
    }
}
