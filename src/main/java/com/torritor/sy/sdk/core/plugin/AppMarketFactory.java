/*
 * Contract an app-market plugin implements, so the core can log in, log out, pay, exit, get the
 * plugin's protocol and get its URL parameter through one object. AppMarket gets the
 * implementation by reflection and otherwise uses a proxy of this interface made by Auto, so
 * callers are never handed null.
 */
package com.torritor.sy.sdk.core.plugin;

import android.app.Activity;
import android.content.Context;

import com.torritor.lib.jsbridge.register.WebBridgeObserver;
import com.torritor.sy.sdk.core.factory.model.DataReport;
import com.torritor.sy.sdk.core.listener.LogoutCallback;
import com.torritor.sy.sdk.core.plugin.am.AmExitAppCallback;
import com.torritor.sy.sdk.core.plugin.am.AppMarketLoginCallback;
import com.torritor.sy.sdk.core.plugin.am.LoginType;
import com.torritor.sy.sdk.core.plugin.am.NoContainerLoginCallback;
import com.torritor.sy.sdk.core.plugin.am.SyAmProtocol;
import com.torritor.sy.sdk.core.plugin.am.ThirdPayInfo;
import com.torritor.sy.sdk.core.plugin.am.ThirdPayResultListener;

/**
 * Also takes in the bridge-observer and data-report contracts, so one plugin object serves all
 * three roles.
 */
public interface AppMarketFactory extends SdkExpendFactory, WebBridgeObserver, DataReport {

  /**
   * 第三方平台的应用 id，用于第三方登录请求
   */
  String thirdAppId(Context context);

  /**
   * 设置退出登录时触发的回调
   */
  void setLogoutCallback(LogoutCallback logoutCallback);

  /**
   * 设置无界面的用户登录回调
   */
  void setNoContainerLoginCallback(NoContainerLoginCallback noContainerLoginCallback);

  /**
   * 登录
   */
  void login(Activity activity, LoginType loginType, AppMarketLoginCallback loginCallback);

  /**
   * 注销登录
   */
  void logout(boolean dialog);

  /**
   * 退出
   */
  boolean exitApp(Activity context, AmExitAppCallback callback);

  /**
   * 去支付
   */
  void pay(Activity activity, ThirdPayInfo thirdPayInfo, ThirdPayResultListener resultListener);

  /**
   * 显示 sdk 的闪屏
   */
  default boolean showSplashView(Activity context) {
    // Plugins that do not override this report false.
    return false;
  }

  /**
   * 获取默认的 url 参数
   */
  String getDefaultUrlParam();

  /**
   * 获取协议实现
   */
  SyAmProtocol getProtocol();

}
