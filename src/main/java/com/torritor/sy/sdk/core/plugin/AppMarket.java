/*
 * Connects the SDK core to an optional app-market plugin and runs the third-party login and
 * store-check requests built on it. The plugin is found by reflection on a fixed class name
 * through its static getInstance. When that fails, a proxy made by Auto stands in, and isLive
 * reports which case holds. thirdLogin signs a login request built from device and app data, sends
 * it, turns the returned password back into plain text and hands the result to the callback.
 * Config, reached through config(), fetches the server check when asked, caches two flags in
 * shared preferences and answers platform questions from those caches and the SDK status.
 */
package com.torritor.sy.sdk.core.plugin;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.hutool.core.codec.Base64;
import cn.hutool.crypto.CipherMode;
import cn.hutool.crypto.SecureUtil;

import com.torritor.auto.service.Auto;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.http.EntityCallback;
import com.torritor.sy.sdk.core.http.SyResp;
import com.torritor.sy.sdk.core.http.entity.SyThirdLoginReq;
import com.torritor.sy.sdk.core.http.entity.ThirdLoginExtraData;
import com.torritor.sy.sdk.core.http.entity.ThirdLoginMessage;
import com.torritor.sy.sdk.core.http.entity.ThirdSdkCheck;
import com.torritor.sy.sdk.core.listener.SyUtil;
import com.torritor.sy.sdk.core.plugin.am.AmLoginInfo;
import com.torritor.sy.sdk.core.plugin.am.AppMarketType;
import com.torritor.sy.sdk.core.utils.Utils;
import com.torritor.sy.sdk.core.utils.app.msg.BaseMessageFactory;
import com.torritor.sy.sdk.core.web.login.SyWebThirdLoginMsg;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.crypto.spec.IvParameterSpec;

import retrofit2.Call;

public class AppMarket {

  public static final String SP_CACHE_IS_THIRD_SDK_STATUS = "third_sdk_status";

  private static final AppMarketFactory EMPTY_FACTORY = Auto.proxy(AppMarketFactory.class);

  public static final String TAG = "sy-AppMarket";

  /**
   * 单例模式获取反射对象
   */
  public static AppMarketFactory singleInstance() {
    // Each call repeats the reflective lookup and calls getInstance again; whether the same object
    // comes back each time is up to the plugin.
    AppMarketFactory instance;
    try {
      // 获取接口类
      Class<?> clazz = Class.forName("com.torritor.sy.am.AppMarketExpend");
      // 调用 getInstance 方法
      Method method = clazz.getMethod("getInstance");
      // 调用方法实例
      instance = (AppMarketFactory) method.invoke(null);
      // showLog is cleared after the first call, so only the first lookup, found or not, writes a
      // log line.
      if (showLog) {
        Log.v(TAG,
            "getSDKInterface: 找到注册类：" + instance.getClass().getSimpleName());
        showLog = false;
      }
    } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
      instance = EMPTY_FACTORY;
      if (showLog) {
        Log.e(TAG, "getSDKInterface:没有找到注册的AppMarket类，使用默认");
        showLog = false;
      }
    }
    return instance;
  }

  public static boolean isLive() {
    boolean result = true;
    try {
      // 获取接口类
      Class<?> clazz = Class.forName("com.torritor.sy.am.AppMarketExpend");
      // 调用 getInstance 方法
      Method method = clazz.getMethod("getInstance");
      // 调用方法实例
      AppMarketFactory instance = (AppMarketFactory) method.invoke(null);
    } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
      result = false;
    }
    return result;
  }

  /**
   * Shared by both log branches of singleInstance; volatile so that a clear made on one thread is
   * seen by the others.
   */
  private static volatile boolean showLog = true;

  /**
   * 刘海屏配置的缓存key
   */
  public static final String SP_CACHE_SCREEN_BANGS = "screen_bangs";

  public static void thirdLogin(Context context,
      AmLoginInfo amLoginInfo,
      SyThirdLoginCallback callback) {
    SyUtil syUtil = SyGlobalUtils.syUtil();
    BaseMessageFactory base = syUtil.base();
    int sdkStatus = base.getSdkStatus();
    String thirdLoginUniqueId = amLoginInfo.getThirdLoginUniqueId();
    // millis is read once, so the signature and the request's time field carry the same value. The
    // sign is the MD5 of uniqueId, status, time and appKey, followed by the MD5 of those four plus
    // appSecret, followed by appSecret. Numbers join as text: id u1, status 3, time 1000 and key k
    // make both strings begin u131000k.
    long millis = System.currentTimeMillis();
    String appKey = base.appKey();
    String appSecret = base.appSecret();
    // 生成签名
    String sign = SecureUtil
        .md5(thirdLoginUniqueId + sdkStatus + millis + appKey + SecureUtil.md5(
            thirdLoginUniqueId + sdkStatus + millis + appKey + appSecret) + appSecret);
    // 第三方 id
    String thirdAppId = AppMarket.singleInstance().thirdAppId(context);
    String channelId = Utils.notNull(base.channelId(), "null");
    // systemProperty 模拟器标记,2代表模拟器
    int systemProperty = syUtil.isEmulator() ? 2 : 0;
    // 公共额外信息
    ThirdLoginExtraData thirdLoginExtraData = new ThirdLoginExtraData()
        .setAndroidSdkLevel(Build.VERSION.SDK_INT)
        .setAndroidVersion(Build.VERSION.RELEASE)
        .setDeviceId(base.deviceId())
        .setDeviceName(base.deviceName())
        .setImei(base.imei())
        .setIpAddr(syUtil.ip())
        .setOs("android")
        .setChannelId(channelId)
        .setSdkVersion(base.getSdkVersion())
        .setJhChannel(channelId)
        .setWifiName(syUtil.getWifiName())
        .setSystemProperty(systemProperty)
        .setOaid(base.oaid())
        .setAndroidId(base.androidId())
        .setAppKey(base.appKey());

    // extraData travels as a JSON string made by syUtil.toJson, not as a nested object. The
    // request is queued, so thirdLogin returns before either callback runs.
    syUtil
        .sy()
        .thirdLogin(
            new SyThirdLoginReq()
                .setUniqueId(thirdLoginUniqueId)
                .setSdkId(sdkStatus)
                .setTime(millis)
                .setAppKey(appKey)
                .setSign(sign)
                .setChannel(channelId)
                .setThirdAppId(thirdAppId)
                .setExtraData(syUtil.toJson(thirdLoginExtraData)))
        .enqueue(new EntityCallback<SyResp<ThirdLoginMessage>>() {
          @Override
          public void onResponse(SyResp<ThirdLoginMessage> thirdLoginMessageSyResp)
              throws Exception {
            ThirdLoginMessage content = thirdLoginMessageSyResp.getContent();
            String accountId = content.getAccountId();
            String pwd = content.getPassword();
            String appSecret = syUtil.base().appSecret();
            // The returned password is Base64. It is decoded, then decrypted with DES using the
            // first eight characters of appSecret as the key and a fixed IV. An appSecret shorter
            // than eight characters makes substring throw.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0});
            String plainPassword = SecureUtil.des(appSecret.substring(0, 8).getBytes())
                .setIv(ivParameterSpec)
                .setMode(CipherMode.decrypt)
                .decryptStr(Base64.decode(pwd));
            // The caller gets both forms: the plain text as origncv, and MD5(plain + MD5(plain))
            // as password.
            String password = SecureUtil.md5(plainPassword + SecureUtil.md5(plainPassword));
            SyWebThirdLoginMsg loginMsg = new SyWebThirdLoginMsg()
                .setUserName(accountId)
                .setPassword(password)
                .setOrigncv(plainPassword);
            callback.loginSuccess(loginMsg);
          }

          @Override
          public void onFailure(Call<SyResp<ThirdLoginMessage>> call, Throwable t) {
            // The base handler runs first, then the caller's loginFailure receives the same
            // throwable.
            super.onFailure(call, t);
            callback.loginFailure(t);
          }
        });
  }

  /**
   * AppMarket 的配置
   */
  public static Config config() {
    // Returns the Config held by the SDK's config object; no new Config is built here.
    return SyGlobalUtils.syUtil().config().getAppMarketConfig();
  }

  /**
   * 是否拦截了系统参数的读取
   *
   * @return true 表示插件存在且 SY_AM_SYSTEM_PARAMS_GET 配置为 false
   */
  public static boolean isReadSystemParamsIntercept() {
    // value stays null if reading the metadata throws, and that makes the result false.
    String value = null;
    try {
      value = SyGlobalUtils.syUtil().getMetaData("SY_AM_SYSTEM_PARAMS_GET");
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // True only when the plugin class resolves and the metadata is exactly the lowercase text
    // "false".
    return AppMarket.isLive() && "false".equals(value);
  }

  /**
   * Settings for one UtilFactory. The plugin is looked up once, in the constructor, and
   * suffixParams keeps using that object.
   */
  public static class Config {

    private final UtilFactory utilFactory;
    private final AppMarketFactory appMarketFactory;

    public Config(UtilFactory utilFactory) {
      this.utilFactory = utilFactory;
      this.appMarketFactory = AppMarket.singleInstance();
    }

    /**
     * 检查
     */
    public void requestCheck() {
      // The check is queued and the method returns at once; the cached flags change only when a
      // response arrives.
      BaseMessageFactory base = utilFactory.base();
      String appKey = base.appKey();
      utilFactory
          .http()
          .sy()
          .checkThirdSDK(appKey)
          .enqueue(new EntityCallback<SyResp<ThirdSdkCheck>>() {
            @Override
            public void onResponse(SyResp<ThirdSdkCheck> thirdSdkCheckSyResp) throws Exception {
              ThirdSdkCheck content = thirdSdkCheckSyResp.getContent();
              // Null content, or an os other than android (case ignored), leaves both cached
              // values unchanged.
              if (content != null) {
                // 兼容处理是否为 android 屏蔽
                if ("android".equalsIgnoreCase(content.getOs())) {
                  boolean supportThird;
                  // The server flag picks which status field decides. A status of 0 turns
                  // third-party support on, and any other value turns it off.
                  if (content.getUseYSdkDayStatus()) {
                    supportThird = content.getySdkDayStatus() == 0;
                  } else {
                    supportThird = content.getySdkStatus() == 0;
                  }
                  // Bangs is cached as 1 only when the server sends exactly 1; null or any other
                  // value stores 0.
                  Integer screenBangs = content.getScreenBangs();
                  utilFactory.activity()
                      .putSp(SP_CACHE_IS_THIRD_SDK_STATUS, supportThird);
                  // 配置刘海屏相关参数
                  utilFactory.activity()
                      .putSp(SP_CACHE_SCREEN_BANGS,
                          screenBangs != null && screenBangs == 1 ? 1 : 0);
                }
              }
            }
          });
    }

    public boolean isSupportThirdPlatform() {
      // An SDK status of 1 always gives false, whatever the cache holds. Otherwise the cached
      // check result is used, which defaults to true until requestCheck has stored a value.
      if (1 == utilFactory.base().getSdkStatus()) {
        return false;
      }
      // 缓存
      return utilFactory.activity()
          .globalSP()
          .getBoolean(AppMarket.SP_CACHE_IS_THIRD_SDK_STATUS, true);
    }

    /**
     * 后缀名
     */
    public String suffixParams() {
      // The plugin's own parameter wins. A null or empty one falls back to the parameter of the
      // market type picked by the SDK status.
      String defaultUrlParam = appMarketFactory.getDefaultUrlParam();
      if (TextUtils.isEmpty(defaultUrlParam)) {
        // 没有获取到默认的，那就用默认逻辑
        defaultUrlParam = AppMarketType.select(utilFactory.base().getSdkStatus()).getUrlParam();
      }
      return defaultUrlParam;
    }

    /**
     * 获取应用市场
     */
    public AppMarketType getPlatform() {
      // Uses the same status-based selection that suffixParams falls back to.
      return AppMarketType.select(utilFactory.base().getSdkStatus());
    }

  }
}
