/*
 * Tests the JavaScript bridge of an SDKWebView. An observer passed to register has its annotated
 * methods called by name when the page side calls handle on the interface object stored under
 * BRIDGE_NAME. A throw from such a method is passed to the observer's @SyRegisterException method
 * rather than escaping. A call made through a proxy that create builds from an annotated interface
 * delivers the page's answer for its id to the callback only once.
 */
package com.torritor.lib.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.torritor.lib.jsbridge.proxy.SyCall;
import com.torritor.lib.jsbridge.proxy.SyCallHandler;
import com.torritor.lib.jsbridge.register.SyRegisterException;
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

    /**
     * Records what the bridge passes in. The context handler is private, so the test also shows
     * that handlers are reached regardless of their visibility.
     */
    static class Observer implements WebBridgeObserver {
        Context context;
        Throwable thrown;

        @SyHandler("context")
        private void context(Context context) {
            this.context = context;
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
        SyCall init(String data);
    }

    /**
     * JUnit makes a new test instance per test, so each test gets a fresh activity and web view.
     */
    private final SDKWebView view = new SDKWebView(Robolectric.buildActivity(Activity.class).setup().get());

    private SyWebView.JsBridge page() {
        return (SyWebView.JsBridge) shadowOf(view).getJavascriptInterface(SyWebView.BRIDGE_NAME);
    }

    @Test
    public void handlersGetTheContextThrowsReachTheObserverAndAnAnswerIsDeliveredOnce() {
        Observer observer = new Observer();
        view.register(observer);
        // The handler declares a Context parameter, so it receives the view's context and the data
        // string is not used.
        page().handle("context", "ignored");
        assertSame(view.getContext(), observer.context);
        page().handle("boom", null);
        assertTrue(observer.thrown instanceof IllegalStateException);
        assertEquals("boom", observer.thrown.getMessage());

        List<String> answers = new ArrayList<>();
        // The page-load callbacks are run first, so the init call below is made on a loaded page.
        shadowOf(view).performSuccessfulPageLoadClientCallbacks();
        view.create(PageApi.class).init("{}").invoke(answers::add);
        shadowOf(Looper.getMainLooper()).idle();
        // The answer uses id 1, which the first proxied call is expected to get. The second answer
        // with the same id must not reach the callback, so the list holds only the first one.
        page().answer("1", "ok");
        page().answer("1", "again");
        assertEquals(List.of("ok"), answers);
    }
}
