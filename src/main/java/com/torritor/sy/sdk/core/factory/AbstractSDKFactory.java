/*
 * Base factory that each SDK variant extends, supplying server config and meta-data names. Gson,
 * permission and async helpers exist from construction; the application, message, activity, HTTP
 * and config helpers stay null until init runs. init builds those helpers and registers them with
 * SyGlobalUtils. It then builds ConfigFactory from configParams(), with an optional host override
 * read from a system property, and finally starts an app-market check when one is live.
 */
package com.torritor.sy.sdk.core.factory;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.config.ConfigFactory;
import com.torritor.sy.sdk.core.config.InitRegister;
import com.torritor.sy.sdk.core.config.meta.MetaDataNameFactory;
import com.torritor.sy.sdk.core.entity.ConfigParams;
import com.torritor.sy.sdk.core.http.ReqServer;
import com.torritor.sy.sdk.core.http.WebRequestFactory;
import com.torritor.sy.sdk.core.http.WebRequestImpl;
import com.torritor.sy.sdk.core.plugin.AppMarket;
import com.torritor.sy.sdk.core.utils.activity.SyActivityFactory;
import com.torritor.sy.sdk.core.utils.activity.SyActivityImpl;
import com.torritor.sy.sdk.core.utils.app.msg.BaseMessageFactory;
import com.torritor.sy.sdk.core.utils.app.msg.BaseMessageImpl;
import com.torritor.sy.sdk.core.utils.perm.PermFactory;
import com.torritor.sy.sdk.core.utils.sync.AsyncFactory;

/**
 * The SDK's util factory. init(Application) creates the utils and registers them with
 * SyGlobalUtils, so its syUtil() and config() answer; it may run again with a new application
 * and then replaces them.
 */
public abstract class AbstractSDKFactory implements UtilFactory, SdkFactory {

    /**
     * Java system property: when set, every server host is replaced with it (for example
     * http://127.0.0.1:18080/), so runs and tests reach a server on this machine.
     */
    public static final String HOST_PROPERTY = "sy.host";

    /**
     * Created with the instance, so these three getters answer even before init.
     */
    private final Gson gson = new Gson();
    private final PermFactory permFactory = new PermFactory();
    private final AsyncFactory asyncFactory = new AsyncFactory();
    private Application application;
    private BaseMessageFactory baseMessage;
    private SyActivityFactory activityFactory;
    private WebRequestFactory webRequest;
    private ConfigFactory configFactory;

    /**
     * 服务器 host 与网页路径
     */
    protected abstract ConfigParams configParams();

    /**
     * meta-data 的名称
     */
    public abstract MetaDataNameFactory metaDataName();

    @Override
    public void init(Application application) {
        this.application = application;
        baseMessage = new BaseMessageImpl(this, metaDataName());
        activityFactory = new SyActivityImpl(this);
        webRequest = new WebRequestImpl(this);
        SyGlobalUtils.instance()
                .registerUtil(UtilFactory.class, this)
                .registerUtil(BaseMessageFactory.class, baseMessage)
                .registerUtil(SyActivityFactory.class, activityFactory)
                .registerUtil(WebRequestFactory.class, webRequest)
                .setApplication(application);
        SyGlobalUtils.instance().register(this);
        SyGlobalUtils.instance().setInitRegister(new InitRegister(this));
        // Built after the registrations, so before this line config() still returns null on the
        // first init, or the previous ConfigFactory when init runs again.
        configFactory = new ConfigFactory(this, makeConfigParams());
        // Third-platform support and the screen-bangs setting are cached for later launches.
        if (AppMarket.isLive()) {
            AppMarket.config().requestCheck();
        }
    }

    private ConfigParams makeConfigParams() {
        ConfigParams params = configParams();
        String host = System.getProperty(HOST_PROPERTY);
        // An unset or empty property leaves the configured hosts untouched.
        if (!TextUtils.isEmpty(host)) {
            for (ReqServer reqServer : ReqServer.values()) {
                params.getServerHost().put(reqServer, host);
            }
        }
        return params;
    }

    @Override
    public Application application() {
        return application;
    }

    @Override
    public BaseMessageFactory base() {
        return baseMessage;
    }

    @Override
    public SyActivityFactory activity() {
        return activityFactory;
    }

    @Override
    public ConfigFactory config() {
        return configFactory;
    }

    @Override
    public WebRequestFactory http() {
        return webRequest;
    }

    @Override
    public PermFactory perm() {
        return permFactory;
    }

    @Override
    public AsyncFactory async() {
        return asyncFactory;
    }

    @Override
    public Gson gson() {
        return gson;
    }
}
