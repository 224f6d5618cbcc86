/*
 * Process-wide holder, created once through the Single enum, for the Application, the current
 * Activity, the InitRegister, the SdkFactory and the debug settings. It also holds two proxies
 * from ProxyBuilder, SyUtil and SyEvent, whose implementations are added through registerUtil and
 * registerEvent. This object is the throw listener for both builders, so AutoException reports
 * come back to exception() and are logged only in debug mode. The static accessors all go through
 * instance(); initEventRegister needs setInitRegister to have been called first.
 */
package com.torritor.sy.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.torritor.auto.service.Auto;
import com.torritor.auto.service.AutoException;
import com.torritor.auto.service.ProxyBuilder;
import com.torritor.sy.sdk.core.config.ConfigFactory;
import com.torritor.sy.sdk.core.config.InitRegister;
import com.torritor.sy.sdk.core.factory.SdkFactory;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.fun.SyEvent;
import com.torritor.sy.sdk.core.fun.SyEventCallback;
import com.torritor.sy.sdk.core.listener.DebugConfig;
import com.torritor.sy.sdk.core.listener.SyUtil;

import java.lang.ref.WeakReference;

public class SyGlobalUtils implements ProxyBuilder.ThrowListener {

    public static final String TAG = "sy-global";

    public static final String DEBUG_CONFIG_SP_NAME = "debug_config_sp_name";

    public static final String DEBUG_CONFIG_SP_KEY = "debug_config_sp_key";
    private Application application;

    /**
     * Starts with an empty reference, so getInitMainActivity returns null before setActivity, and
     * again once the activity has been collected.
     */
    private WeakReference<Activity> activityWeakReference = new WeakReference<>(null);

    private InitRegister initRegister;

    private SdkFactory sdkFactory;

    /**
     * Defaults to the library's build flag; setDebug overrides it at run time.
     */
    private boolean isDebug = BuildConfig.DEBUG;

    /**
     * Field order matters: each builder is initialized before the proxy that build() creates from
     * it on the next line.
     */
    private final ProxyBuilder<SyUtil> proxyBuilder = Auto.proxyBuilder(SyUtil.class).registerThrowListener(this);
    private final SyUtil syUtil = proxyBuilder.build();

    private final ProxyBuilder<SyEvent> syEventProxyBuilder = Auto.proxyBuilder(SyEvent.class).registerThrowListener(this);
    private final SyEvent syEvent = syEventProxyBuilder.build();

    private DebugConfig debugConfig;

    private SyGlobalUtils() {

    }

    /**
     * 单例模式
     */
    public static SyGlobalUtils instance() {
        return Single.INSTANCE.syGlobalUtils;
    }

    /**
     * 配置工厂
     */
    public static ConfigFactory config() {
        // getUtilFactory returns the SyUtil proxy, so the configuration comes from whatever
        // implementation is registered with proxyBuilder.
        return instance().getUtilFactory().config();
    }

    /**
     * 后续 {@link SyUtil} 的入口
     */
    public static SyUtil syUtil() {
        return instance().getSyUtil();
    }

    /**
     * 返回 {@link SyEvent}
     */
    public static SyEvent event() {
        return instance().getSyEvent();
    }

    /**
     * 初始化注册事件
     *
     * @param event 事件名称/用户提示内容
     * @return 返回 {@link InitRegister.RegisterEventFinish}，事件完成时调用
     */
    public static InitRegister.RegisterEventFinish initEventRegister(String event) {
        return instance().initRegister.register(event);
    }

    private SyEvent getSyEvent() {
        return syEvent;
    }

    public <T, V extends T> SyGlobalUtils registerUtil(Class<T> interfaceUtil, V interfaceImpl) {
        proxyBuilder.register(interfaceUtil, interfaceImpl);
        return this;
    }

    public <T extends SyEventCallback, V extends T> SyGlobalUtils registerEvent(Class<T> eventCallbackClass, V eventCallbackImpl) {
        syEventProxyBuilder.register(eventCallbackClass, eventCallbackImpl);
        return this;
    }

    /**
     * 处理工厂信息
     */
    public void register(SdkFactory sdkFactory) {
        this.sdkFactory = sdkFactory;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public UtilFactory getUtilFactory() {
        return syUtil;
    }

    public DebugConfig getDebugConfig() {
        return debugConfig;
    }

    public SyGlobalUtils setDebugConfig(DebugConfig debugConfig) {
        this.debugConfig = debugConfig;
        return this;
    }

    private SyUtil getSyUtil() {
        return syUtil;
    }

    @Override
    public void exception(AutoException e) {
        // Outside debug mode, reports of unregistered calls are discarded without any log.
        if (isDebug) {
            Log.w(TAG, "未实现的注册行为: ", e);
        }
    }

    public SyGlobalUtils setInitRegister(InitRegister initRegister) {
        this.initRegister = initRegister;
        return this;
    }

    /**
     * 缓存当前上下文
     */
    public void setActivity(Activity activity) {
        // Held weakly so this singleton does not keep a finished activity alive.
        activityWeakReference = new WeakReference<>(activity);
    }

    /**
     * 获取一个上下文
     */
    public Activity getInitMainActivity() {
        return activityWeakReference.get();
    }

    public SyGlobalUtils setDebug(boolean debug) {
        isDebug = debug;
        return this;
    }

    /**
     * The enum constant is created once, on first use of Single, and JVM class initialization
     * makes that creation thread-safe.
     */
    enum Single {
        INSTANCE;

        public final SyGlobalUtils syGlobalUtils;

        Single() {
            syGlobalUtils = new SyGlobalUtils();
        }
    }
}
