/*
 * Resolves the web address for each URLType. A value stored in a SharedPreferences file named by
 * TAG wins; otherwise a default is built from the ConfigParams server host and path suffix.
 * requestInit fetches a signed client URL group from the server while an InitRegister event is
 * open, then stores each non-empty URL. A debug build stores nothing unless the
 * DEBUG_FORCE_API_URL meta-data equals "true". Login URLs get the app market suffix parameters
 * when third-party platforms are supported and the URL has no query string.
 */
package com.torritor.sy.sdk.core.config;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.hutool.crypto.digest.MD5;

import com.torritor.sy.sdk.core.BuildConfig;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.ConfigParams;
import com.torritor.sy.sdk.core.entity.URLType;
import com.torritor.sy.sdk.core.entity.WebUrlSuffix;
import com.torritor.sy.sdk.core.exception.SyException;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.http.EntityCallback;
import com.torritor.sy.sdk.core.http.ReqServer;
import com.torritor.sy.sdk.core.http.SyResp;
import com.torritor.sy.sdk.core.http.entity.ClientUrlGroup;
import com.torritor.sy.sdk.core.http.entity.SyClientUrlConfigReq;
import com.torritor.sy.sdk.core.utils.activity.SyActivityFactory;
import com.torritor.sy.sdk.core.utils.app.msg.BaseMessageFactory;

public class SyUrlConfig {

    public static final String TAG = "sy-url-config";
    private final ConfigFactory configFactory;

    private final UtilFactory utilFactory;
    private ConfigParams configParams;
    private final SyActivityFactory syActivityFactory;

    public SyUrlConfig(ConfigFactory configFactory, UtilFactory utilFactory, ConfigParams configParams) {
        this.configFactory = configFactory;
        this.utilFactory = utilFactory;
        this.configParams = configParams;
        this.syActivityFactory = utilFactory.activity();
    }

    /**
     * Defaults are rebuilt on every get, so new params take effect at once for types with no
     * stored value.
     */
    public void initConfig(ConfigParams configParams) {
        this.configParams = configParams;
    }


    public SharedPreferences getSp() {
        return utilFactory.activity().sp(TAG);
    }

    public void requestInit() {
        // Registering before the request is sent lets InitRegister count this step; the event is
        // handed to the EntityCallback.
        InitRegister.RegisterEventFinish event = SyGlobalUtils.initEventRegister("客户端配置初始化（url）");
        BaseMessageFactory baseMessage = utilFactory.base();
        String appKey = baseMessage.appKey();
        String appSecret = baseMessage.appSecret();
        String sdkVersion = baseMessage.getSdkVersion();
        long currentTimeMillis = System.currentTimeMillis();
        // The timestamp is in whole seconds; for example 12345678 ms becomes 12345.
        long timeStamp = currentTimeMillis / 1000;
        // The signature is the MD5 hex digest of secret, key, SDK version and seconds joined with
        // no separator, in that order.
        String sign = MD5.create().digestHex(appSecret + appKey + sdkVersion + timeStamp);
        SyClientUrlConfigReq syClientUrlConfigReq = new SyClientUrlConfigReq()
                .setAppKey(appKey)
                .setSdkVersion(sdkVersion)
                .setTimeStamp(timeStamp)
                .setIsNative(1)
                .setSign(sign);
        utilFactory.http().sy().gameClientUrl(syClientUrlConfigReq).enqueue(new EntityCallback<SyResp<ClientUrlGroup>>(event) {
            @Override
            public void onResponse(SyResp<ClientUrlGroup> syResp) throws Exception {
                // A null response or null content stores nothing, so earlier stored URLs or
                // defaults stay in effect.
                if (syResp == null) {
                    return;
                }
                // Any ret value other than 1 is thrown as an SyException carrying the server
                // message.
                if (syResp.getRet() != 1) {
                    throw new SyException(syResp.getMsg());
                }
                ClientUrlGroup content = syResp.getContent();
                if (content == null) {
                    return;
                }
                // Release builds always store the URLs; debug builds only log them unless the
                // meta-data forces their use.
                if (BuildConfig.DEBUG && !"true".equals(utilFactory.activity().getMetaData("DEBUG_FORCE_API_URL"))) {
                    Log.d(TAG, "config(接口返回，并不会直接使用): " + utilFactory.gson().toJson(content));
                } else {
                    Log.d(TAG, "登录、支付接口配置成功");
                    put(URLType.LOGIN, content.getLoginUrl());
                    put(URLType.PAY, content.getPaymentUrl());
                    put(URLType.CUSTOMER, content.getCustomerUrl());
                    put(URLType.GIFT, content.getGiftUrl());
                    put(URLType.NEW_GAME, content.getNew_gameUrl());
                    put(URLType.PERSONAL, content.getPersonalUrl());
                }
            }
        });
    }

    public void put(URLType type, String url) {
        // Null or empty URLs are skipped, so they never overwrite a value already stored.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        getSp().edit().putString(type.toSpKey(), url).apply();
    }


    public String get(URLType urlType) {
        // The default is built even when a stored value exists, so a missing host for this type
        // throws WebUrlConfigException here regardless of what is stored.
        String url = getSp().getString(urlType.toSpKey(), getDefault(urlType));
        if (urlType == URLType.LOGIN) {
            // Suffix parameters are added only when the URL has no "?", so a stored URL that
            // already has a query string is returned unchanged.
            if (configFactory.getAppMarketConfig().isSupportThirdPlatform() && !url.contains("?")) {
                url += configFactory.getAppMarketConfig().suffixParams();
            }
        }
        return url;
    }

    private String getDefault(URLType urlType) {
        String url = makeUrl(urlType.getHostServer(), urlType.getSuffix());
        if (urlType == URLType.LOGIN) {
            if (configFactory.getAppMarketConfig().isSupportThirdPlatform() && !url.contains("?")) {
                url += configFactory.getAppMarketConfig().suffixParams();
            }
        }
        return url;
    }

    /**
     * vip打开网页
     */
    public String vipWindowUrl() {
        return makeUrl(ReqServer.WEB_SERVER, WebUrlSuffix.VIP_WINDOW);
    }

    /**
     * A null suffix enum, or one missing from the suffix map, yields the host alone with a
     * trailing slash.
     */
    private String makeUrl(ReqServer reqServer, WebUrlSuffix webUrlSuffix) {
        String urlSuffix = null;
        if (webUrlSuffix != null) {
            urlSuffix = configParams.getWebUrlSuffixMap().get(webUrlSuffix);
        }
        return makeUrl(reqServer, urlSuffix);
    }

    private String makeUrl(ReqServer reqServer, String urlSuffix) {
        // A null server returns an empty string without checking any host.
        if (reqServer == null) {
            return "";
        }
        String host = configParams.getServerHost().get(reqServer);
        if (host == null || "".equalsIgnoreCase(host)) {
            // No throws clause is declared, so this exception type is unchecked and reaches
            // callers of get and vipWindowUrl.
            throw new WebUrlConfigException(String.format("Host: %s 不存在", reqServer.name()));
        }
        // The slash handling joins host "h" and suffix "/p" as "h/p"; only one leading slash is
        // removed, so "//p" gives "h//p".
        if (!host.endsWith("/")) {
            host += "/";
        }
        if (urlSuffix == null || "".equals(urlSuffix)) {
            urlSuffix = "";
        } else if (urlSuffix.startsWith("/")) {
            urlSuffix = urlSuffix.substring(1);
        }
        return host + urlSuffix;
    }

    /**
     * Returns the raw configured host, which may be null and is not given a trailing slash.
     */
    public String getHost(ReqServer reqServer) {
        return configParams.getServerHost().get(reqServer);
    }

    public static class WebUrlConfigException extends SyException {
        public WebUrlConfigException(String msg) {
            super(msg);
        }

        public WebUrlConfigException(String msg, Throwable throwable) {
            super(msg, throwable);
        }

        public WebUrlConfigException(Throwable throwable) {
            super(throwable);
        }
    }
}
