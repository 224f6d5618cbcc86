package com.torritor.lib.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.torritor.lib.jsbridge.proxy.SyCall;
import com.torritor.lib.jsbridge.proxy.SyCallHandler;
import com.torritor.lib.jsbridge.register.DataBody;
import com.torritor.lib.jsbridge.register.SyRegisterException;
import com.torritor.lib.jsbridge.register.ToJson;
import com.torritor.lib.jsbridge.register.WebBridgeObserver;
import com.torritor.sy.sdk.core.web.SDKWebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyWebViewTest {

    static class Role {
        String name;
        int level;
    }

    static class Observer implements WebBridgeObserver {
        Role role;
        String body;
        String plain;
        Context context;
        boolean none;
        Throwable thrown;

        @SyHandler("role")
        private void role(@ToJson Role role, @DataBody String body, Context context) {
            this.role = role;
            this.body = body;
            this.context = context;
        }

        @SyHandler("plain")
        public void plain(String data) {
            plain = data;
        }

        @SyHandler("none")
        void none() {
            none = true;
        }

        @SyHandler("boom")
        void boom() {
            throw new IllegalStateException("boom");
        }

        @SyRegisterException
        void onThrow(Throwable throwable) {
            thrown = throwable;
        }
    }

    interface PageApi {
        @SyCallHandler("init")
        SyCall init(Role role);

        @SyCallHandler("closeOrderFrame")
        void closeOrderFrame();
    }

    private final SDKWebView view = new SDKWebView(Robolectric.buildActivity(Activity.class).setup().get());

    private SyWebView.JsBridge page() {
        return (SyWebView.JsBridge) shadowOf(view).getJavascriptInterface(SyWebView.BRIDGE_NAME);
    }

    @Test
    public void pageCallsRunHandlersWithBoundParametersAndThrowsReachTheObserver() {
        Observer observer = new Observer();
        view.register(observer);
        String json = "{\"name\":\"knight\",\"level\":3}";
        page().handle("role", json);
        assertEquals("knight", observer.role.name);
        assertEquals(3, observer.role.level);
        assertEquals(json, observer.body);
        assertSame(view.getContext(), observer.context);
        page().handle("plain", "raw text");
        assertEquals("raw text", observer.plain);
        page().handle("none", "ignored");
        assertTrue(observer.none);

        page().handle("boom", null);
        assertTrue(observer.thrown instanceof IllegalStateException);
        assertEquals("boom", observer.thrown.getMessage());
    }

    @Test
    public void callsWaitForThePageAndItsAnswerReachesTheCallback() {
        PageApi api = view.create(PageApi.class);
        Role role = new Role();
        role.name = "knight";
        List<String> answers = new ArrayList<>();
        SyCall call = api.init(role);
        assertNull(shadowOf(view).getLastEvaluatedJavascript());
        call.invoke(answers::add);
        // nothing goes out before the first page has loaded
        assertNull(shadowOf(view).getLastEvaluatedJavascript());
        shadowOf(view).performSuccessfulPageLoadClientCallbacks();
        view.loadUrl("https://game.example/");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.SyJsBridge&&SyJsBridge.receive(\"init\",\"{\\\"name\\\":\\\"knight\\\",\\\"level\\\":0}\",\"1\")",
                shadowOf(view).getLastEvaluatedJavascript());

        api.closeOrderFrame();
        assertEquals("window.SyJsBridge&&SyJsBridge.receive(\"closeOrderFrame\",null,\"\")",
                shadowOf(view).getLastEvaluatedJavascript());

        page().answer("1", "ok");
        page().answer("1", "again");
        assertEquals(List.of("ok"), answers);
    }
}
