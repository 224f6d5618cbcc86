package com.torritor.h5.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.torritor.auto.service.Auto;
import com.torritor.sy.sdk.core.entity.Report;
import com.torritor.sy.sdk.core.entity.RoleMessage;
import com.torritor.sy.sdk.core.factory.model.DataReport;
import com.torritor.sy.sdk.core.plugin.AbstractExpendsFactory;
import com.torritor.sy.sdk.core.utils.lifecycle.SyLifeType;
import com.torritor.sy.sdk.core.utils.lifecycle.SyLifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class H5InvocationHandlerTest {

    /**
     * 像插件一样同时注册为生命周期、数据上报和注解生命周期
     */
    public static class Plugin extends AbstractExpendsFactory implements DataReport {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onResume(Activity activity) {
            calls.add("onResume");
        }

        @Override
        public void reportedData(Report report, RoleMessage roleMessage) {
            calls.add("reportedData");
        }

        @SyLifecycle(SyLifeType.onResume)
        public void annotatedResume() {
            calls.add("@onResume");
        }

        @SyLifecycle(SyLifeType.initActivity)
        public void annotatedInit() {
            calls.add("@initActivity");
        }
    }

    @Test
    public void callsFanOutByDeclaringInterface() {
        // 工厂为 null：工厂调用的异常只记录日志，分发照常进行
        H5InvocationHandler handler = new H5InvocationHandler(null);
        Plugin plugin = new Plugin();
        handler.registerLifecycle(plugin);
        handler.registerDataReport(plugin);
        handler.registerLifecycleForAnnotation(plugin);
        H5SdkApi api = Auto.proxy(H5SdkApi.class, handler);
        Activity activity = Robolectric.buildActivity(Activity.class).get();

        api.onResume(activity);
        api.reportedData(Report.ENTER_GAME, new RoleMessage());
        api.init(activity);
        api.logout();

        assertEquals(List.of("onResume", "@onResume", "reportedData", "@initActivity"), plugin.calls);
    }
}
