/*
 * WebView with a two-way JavaScript bridge. Page calls arrive on the JsBridge object, move to the
 * main thread and are dispatched by name to the methods collected by register. App calls are built
 * by callHandler, either directly or through create and SyCall, as script strings that are queued
 * until the first page load finishes and then evaluated. Replies are matched by a numeric callback
 * id that stays in callbacks until the page answers. init must run before a page loads, because it
 * installs both the JS interface and the client that reports page loads.
 */
package com.torritor.lib.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.torritor.lib.jsbridge.proxy.SyCall;
import com.torritor.lib.jsbridge.proxy.SyCallHandler;
import com.torritor.lib.jsbridge.register.SyRegisterException;
import com.torritor.lib.jsbridge.register.ToJson;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带 JS 桥的 WebView。
 * <p>
 * 页面调用应用：{@code SyBridge.handle(name, data)}，在主线程执行已注册对象中 {@code @SyHandler(name)} 的方法；
 * 应用调用页面：{@code SyJsBridge.receive(name, data, callbackId)}，页面用 {@code SyBridge.answer(callbackId, data)} 回复，
 * 回复交给发起调用时的 CallBackFunction（callbackId 为空表示不需要回复）。
 * 第一个页面加载完成之前的调用先排队，加载完成后发送。
 * <p>
 * 子类在构造方法中调用 {@link #init(Context)}。
 */
public class SyWebView extends WebView {

    public static final String TAG = "sy-js-bridge";
    /**
     * 页面中桥对象的名字
     */
    public static final String BRIDGE_NAME = "SyBridge";

    /**
     * One static handler shared by every instance, posting to the main looper.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Gson gson = new Gson();
    private final Map<String, Registered> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    /**
     * Non-null until the first onPageLoadFinish and null afterwards, which callHandler reads as
     * "evaluate now".
     */
    private List<String> startupScripts = new ArrayList<>();
    /**
     * Pre-incremented, so the first reply id is "1", then "2", and so on.
     */
    private int callbackId;
    private boolean debug;

    public SyWebView(Context context) {
        super(context);
    }

    public SyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Subclasses must call this in their constructors. Without it the SyBridge object is missing
     * and onPageLoadFinish never fires, so queued calls are never sent.
     */
    protected void init(Context context) {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsBridge(), BRIDGE_NAME);
        // SyWebViewClient reports onPageFinished back to this view. A client set later in its
        // place would not do so, and the queue would never flush.
        setWebViewClient(new SyWebViewClient(this));
    }

    /**
     * 打开后记录页面与应用之间的每次调用
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * 页面加载完成，发送排队的调用
     */
    protected void onPageLoadFinish(String url) {
        if (debug) Log.d(TAG, "onPageLoadFinish: " + url);
        // The field is set to null before the loop, so later page loads find nothing to flush and
        // callHandler evaluates directly from then on. Queued scripts run in the order they were
        // added.
        List<String> scripts = startupScripts;
        startupScripts = null;
        if (scripts != null) {
            for (String script : scripts) evaluateJavascript(script, null);
        }
    }

    /**
     * 注册对象中（含父类）带 SyHandler 的方法，同名方法以后注册的为准
     */
    public void register(Object observer) {
        Map<String, Method> methods = new HashMap<>();
        Method onThrow = null;
        // Walks from the runtime class up to, but not including, Object. Subclasses come first and
        // containsKey skips later matches, so a subclass handler wins over a superclass handler
        // with the same name.
        for (Class<?> c = observer.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                SyHandler handler = method.getAnnotation(SyHandler.class);
                if (handler != null && !methods.containsKey(handler.value())) {
                    // Lets private and package-private handler methods be invoked.
                    method.setAccessible(true);
                    methods.put(handler.value(), method);
                }
                // Only the first @SyRegisterException method found, the one closest to the runtime
                // class, is used, and all of this observer's handlers share it.
                if (onThrow == null && method.isAnnotationPresent(SyRegisterException.class)) {
                    method.setAccessible(true);
                    onThrow = method;
                }
            }
        }
        for (Map.Entry<String, Method> entry : methods.entrySet()) {
            // put replaces any handler of the same name from an earlier register call, even one
            // that belongs to a different observer.
            handlers.put(entry.getKey(), new Registered(observer, entry.getValue(), onThrow));
        }
    }

    /**
     * 生成接口的实现，接口中带 SyCallHandler 的方法调用页面
     */
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> api) {
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, (proxy, method, args) -> {
            // This SyWebView itself answers equals, hashCode and toString.
            if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
            // Every non-Object method needs @SyCallHandler, because without it getAnnotation
            // returns null and this line throws NullPointerException.
            String name = method.getAnnotation(SyCallHandler.class).value();
            // Only the first argument is sent. A String "abc" goes as-is, an H5WebInit becomes
            // Gson JSON, and no argument or a null argument gives null data.
            String data = args == null || args[0] == null ? null
                    : args[0] instanceof String ? (String) args[0] : gson.toJson(args[0]);
            // void methods send at once and expect no reply. Any other return type must be SyCall,
            // since that is the only object built here.
            if (method.getReturnType() == void.class) {
                callHandler(name, data, null);
                return null;
            }
            return new SyCall(this, name, data);
        });
    }

    /**
     * 调用页面中名为 handlerName 的方法
     *
     * @param callback 页面的回复，可为 null
     */
    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        // The body reads and writes callbackId, callbacks and startupScripts, so it runs on the
        // main thread, inline when already there.
        runOnMain(() -> {
            // An empty id tells the page that no reply is wanted.
            String id = "";
            if (callback != null) {
                id = String.valueOf(++callbackId);
                callbacks.put(id, callback);
            }
            // Each part is Gson-encoded as a JS string literal, so quotes in data are escaped, and
            // null data becomes the literal null. For example, the first call with a callback
            // gives receive("init","{\"a\":1}","1"). The window.SyJsBridge&& guard turns the call
            // into a no-op when the page has no receiver.
            String script = "window.SyJsBridge&&SyJsBridge.receive(" + gson.toJson(handlerName) + ","
                    + gson.toJson(data) + "," + gson.toJson(id) + ")";
            if (debug) Log.d(TAG, "app -> web: " + script);
            // Before the first load finishes the script is queued; after that it is evaluated
            // immediately.
            if (startupScripts != null) {
                startupScripts.add(script);
            } else {
                evaluateJavascript(script, null);
            }
        });
    }

    private void dispatch(String name, String data) {
        if (debug) Log.d(TAG, "web -> app: " + name + " " + data);
        Registered registered = handlers.get(name);
        // Unknown names are logged and dropped, and the page gets no error back.
        if (registered == null) {
            Log.w(TAG, "没有注册的方法: " + name);
            return;
        }
        try {
            Method method = registered.method;
            Class<?>[] types = method.getParameterTypes();
            Type[] genericTypes = method.getGenericParameterTypes();
            // Arguments are filled per parameter. A @ToJson parameter gets data parsed to its
            // declared type, a String parameter gets the raw data, a type that the view's Context
            // is an instance of gets that Context, and anything else stays null.
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                if (hasToJson(method, i)) {
                    // Uses the generic type, so a List<Foo> parameter parses to Foo elements
                    // instead of maps.
                    args[i] = gson.fromJson(data, genericTypes[i]);
                } else if (types[i] == String.class) {
                    // @DataBody String 与普通 String 都得到原始数据
                    args[i] = data;
                } else if (types[i].isInstance(getContext())) {
                    args[i] = getContext();
                }
            }
            method.invoke(registered.observer, args);
        } catch (Exception e) {
            // Reflection wraps the handler's own exception in InvocationTargetException, and
            // unwrapping it passes the real cause on. Parsing errors such as bad JSON arrive
            // unwrapped.
            Throwable throwable = e instanceof InvocationTargetException ? e.getCause() : e;
            if (registered.onThrow == null) {
                Log.e(TAG, "方法执行异常: " + name, throwable);
                return;
            }
            try {
                // onThrow must take one parameter that accepts the Throwable passed, or this
                // invoke fails and the second log below fires.
                registered.onThrow.invoke(registered.observer, throwable);
            } catch (Exception ex) {
                Log.e(TAG, "异常处理方法执行异常: " + name, ex);
            }
        }
    }

    private static boolean hasToJson(Method method, int index) {
        // Scans only the annotations on this one parameter.
        for (Annotation annotation : method.getParameterAnnotations()[index]) {
            if (annotation instanceof ToJson) return true;
        }
        return false;
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs inline, so its effects are immediate. Otherwise it
        // is posted and runs later, in posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    /**
     * 页面中的 SyBridge 对象（页面调用在 JavaBridge 线程，转到主线程执行）
     */
    public class JsBridge {

        @JavascriptInterface
        public void handle(String handlerName, String data) {
            runOnMain(() -> dispatch(handlerName, data));
        }

        @JavascriptInterface
        public void answer(String callbackId, String data) {
            runOnMain(() -> {
                // remove makes each callback fire at most once. An id that was never issued,
                // including the empty id, finds nothing, and that answer is dropped.
                CallBackFunction callback = callbacks.remove(callbackId);
                if (debug) Log.d(TAG, "web answer: " + callbackId + " " + data);
                if (callback != null) callback.onCallBack(data);
            });
        }
    }

    /**
     * Binds a handler method to the observer it is invoked on and to that observer's exception
     * method, which may be null.
     */
    private static class Registered {
        final Object observer;
        final Method method;
        final Method onThrow;

        Registered(Object observer, Method method, Method onThrow) {
            this.observer = observer;
            this.method = method;
            this.onThrow = onThrow;
        }
    }
}
