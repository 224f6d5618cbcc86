/*
 * Handles named calls from the H5 page's JavaScript bridge: each method marked @SyHandler is bound
 * to the bridge call named in its annotation and passes the event on to local storage, the H5SDK
 * singleton, the Cps reporter or the AppMarket plugin. All handlers share the activity, the web
 * view, the two login APIs and one SharedPreferences file set up in the constructor. Role events
 * go through webRoleToSyRoleBean before being reported. Both pay paths end in closePayFrame, which
 * posts the order check and frame close to the UI thread.
 */
package com.torritor.h5.core;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.hutool.core.date.DateUtil;

import com.blankj.utilcode.util.GsonUtils;
import com.torritor.h5.core.bean.H5ThirdPayInfo;
import com.torritor.h5.core.bean.H5WebInit;
import com.torritor.h5.core.bean.LoginStatus;
import com.torritor.h5.core.bean.WebLoginSuccessMessage;
import com.torritor.h5.core.bean.WebOrderInfo;
import com.torritor.h5.core.bean.WebPaySuccessInfo;
import com.torritor.h5.core.bean.WebRoleMessage;
import com.torritor.h5.core.db.DBOpenHelper;
import com.torritor.h5.core.web.H5WebView;
import com.torritor.h5.core.web.H5WebViewLoginApi;
import com.torritor.h5.core.web.register.RegisterPromptActivity;
import com.torritor.lib.jsbridge.SyHandler;
import com.torritor.lib.jsbridge.register.DataBody;
import com.torritor.lib.jsbridge.register.ToJson;
import com.torritor.lib.jsbridge.register.WebBridgeObserver;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.Report;
import com.torritor.sy.sdk.core.entity.RoleMessage;
import com.torritor.sy.sdk.core.exception.SyException;
import com.torritor.sy.sdk.core.factory.model.AppExit;
import com.torritor.sy.sdk.core.fun.pay.PayResult;
import com.torritor.sy.sdk.core.plugin.AppMarket;
import com.torritor.sy.sdk.core.plugin.Cps;
import com.torritor.sy.sdk.core.plugin.SyThirdLoginCallback;
import com.torritor.sy.sdk.core.plugin.am.LoginType;
import com.torritor.sy.sdk.core.plugin.am.ThirdPayInfo;
import com.torritor.sy.sdk.core.plugin.cps.CpsRegisterSuccess;
import com.torritor.sy.sdk.core.utils.app.msg.BaseMessageFactory;
import com.torritor.sy.sdk.core.web.login.RegisterSuccessEntity;
import com.torritor.sy.sdk.core.web.login.SyWebThirdLoginMsg;
import com.torritor.sy.sdk.core.web.login.WebViewLoginApi;

import org.json.JSONObject;

public class WebMethodGroup implements WebBridgeObserver {
    public static final String TAG = "h5-web-register";

    private final MainActivity activity;
    private final H5WebView webView;
    private final WebViewLoginApi loginApi;
    private final H5WebViewLoginApi h5LoginApi;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SharedPreferences sharedPreferences;

    public WebMethodGroup(MainActivity activity, H5WebView webView,
                          WebViewLoginApi webViewLoginApi, H5WebViewLoginApi h5LoginApi) {
        this.activity = activity;
        this.webView = webView;
        this.loginApi = webViewLoginApi;
        this.h5LoginApi = h5LoginApi;
        // The preferences file is named by TAG, so the values jsDataStorage writes are kept under
        // that name.
        this.sharedPreferences = SyGlobalUtils.syUtil().activity().sp(TAG);
    }

    public SharedPreferences getSP() {
        return this.sharedPreferences;
    }

    @SyHandler("registFunFailFunction")
    public void payFailure() {
        // Only logs the call; nothing else happens on a pay failure.
        Log.d(TAG, "payFailure: ");

    }

    /**
     * js 数据持久化
     */
    @SyHandler("jsDataStorage")
    public void jsDataStorage(@ToJson LoginStatus loginStatus,
                              @DataBody String json) {
        // Each call replaces the stored raw JSON body and login status, so only the latest call is
        // kept; apply() writes them asynchronously without blocking the bridge thread.
        SharedPreferences.Editor edit = getSP().edit();
        edit.putString("jsDataStorage", json);
        edit.putString("login_status", loginStatus.getLoginStatus());
        edit.apply();
    }


    /**
     * 初始化 登录, 支付, 历史角色查询
     */
    @SyHandler("quitRegistJSInitial")
    public void invokeInit() {
        // The init object is built from the current activity and web view; the result callback
        // only logs, so a failed init is not reported back to the page.
        H5WebInit webInit = H5WebInit.make(activity, webView);
        h5LoginApi.init(webInit).invoke(result -> {
            Log.d(TAG, "invoke: web初始化成功");
        });
    }

    /**
     * h5-web 被动注册成功
     */
    @SyHandler("registScreenShotingFunction")
    public void registerSuccess(@ToJson RegisterSuccessEntity registerSuccessEntity) {
        Log.d(TAG, "registerSuccess: userId = " + registerSuccessEntity.getUserId());
        Integer userId = registerSuccessEntity.getUserId();
        String userName = registerSuccessEntity.getUserName();
        String password = registerSuccessEntity.getPassword();
        // The saved account and the prompt showing name and password appear only when the page
        // sends a non-empty password; the Cps registration below is reported in every case.
        if (!TextUtils.isEmpty(password)) {
            webView.saveAccountInfo2Phone(userName);
            RegisterPromptActivity.skip(
                    webView.getContext(), new RegisterPromptActivity.RegisterMessage(userName, password));
        }
        BaseMessageFactory factory = SyGlobalUtils.instance().getUtilFactory().base();
        // Adds the channel id and IMEI from the base message factory to the registered user id and
        // name.
        Cps.singleInstance().registerSuccess(
                new CpsRegisterSuccess(userId, userName, factory.channelId(), factory.imei())
        );
    }

    @SyHandler("gameOpenDownloads")
    public void gameOpenDownloads(String json) {
        try {
            // The body must be a JSON object with a "gameUrl" string; a malformed body or a
            // missing key throws and is only printed in the catch below.
            Uri uri = Uri.parse(new JSONObject(json).getString("gameUrl"));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector leaves the intent to be resolved only by its
            // action, browsable category and URI.
            intent.setComponent(null);
            intent.setSelector(null);
            activity.startActivity(intent);
        } catch (Exception e) {
            // Only a missing target app shows the toast; any other failure just prints its stack
            // trace.
            if (e instanceof ActivityNotFoundException) {
                Toast.makeText(activity, "应用未安装", Toast.LENGTH_SHORT).show();
            }
            e.printStackTrace();
        }
    }

    /**
     * Maps the page's role bean to the SDK role bean and adds the app key.
     */
    private RoleMessage webRoleToSyRoleBean(WebRoleMessage message) {
        RoleMessage roleMessage = new RoleMessage();
        try {
            // Tries a full date-time first and falls back to a date-only pattern; if both parse
            // attempts fail, the created time stays unset and the rest of the mapping still runs.
            roleMessage.setServerCreatedTime(DateUtil.parse(message.getServerCreatedAt(), "yyyy-MM-dd HH:mm:ss"));
        } catch (Exception e) {
            try {
                roleMessage.setServerCreatedTime(DateUtil.parse(message.getServerCreatedAt(), "yyyy-MM-dd"));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return roleMessage
                .setAppKey(SyGlobalUtils.syUtil().appKey())
                .setRoleId(message.getRoleId())
                .setRoleName(message.getRoleName())
                .setServerId(message.getServerId())
                .setLevel(message.getRoleLevel())
                .setVipLevel(message.getVipLevel());
    }

    /**
     * 角色创建成功
     */
    @SyHandler("createGameRoleWithRoleId")
    public void roleCreateSuccess(@ToJson WebRoleMessage roleMessage) {
        // The three role handlers differ only in the Report type passed along with the converted
        // role.
        H5SDK.getInstance().reportedData(Report.CREATE_ROLE, webRoleToSyRoleBean(roleMessage));
    }

    /**
     * 进入游戏时
     */
    @SyHandler("goToGameServerWithRoleId")
    public void enterGame(@ToJson WebRoleMessage roleMessage) {
        H5SDK.getInstance().reportedData(Report.ENTER_GAME, webRoleToSyRoleBean(roleMessage));
    }

    /**
     * 角色升级
     */
    @SyHandler("updateLevelEventWithLevel")
    public void roleLevelUpgrade(@ToJson WebRoleMessage roleMessage) {
        H5SDK.getInstance().reportedData(Report.UPGRADE_LEVEL, webRoleToSyRoleBean(roleMessage));
    }

    /**
     * 注销或用户切换被动调用
     * 非注销时刷新页面
     */
    @SyHandler("registRefreshFunction")
    public void registRefreshFunction(String content) {
        // Any content other than exactly "logout", null included, reloads the page.
        if (!"logout".equals(content)) {
            webView.reload();
        }
    }

    /**
     * 登录成功
     */
    @SyHandler("registLoginVerifySuccessFunction")
    public void loginSuccessResult(@ToJson WebLoginSuccessMessage loginResult) {
        // The login record is written to the local database before the SDK is told the user id; a
        // new helper is created on each call.
        new DBOpenHelper(activity.getApplication()).insert(loginResult);
        H5SDK.getInstance().loginSuccess(loginResult.getUserId());
    }

    /**
     * 保存登录记录
     */
    @SyHandler("modificationPassWord")
    public void passwordUpdate(@ToJson WebLoginSuccessMessage loginResult) {
        // 登录记录保存
        new DBOpenHelper(activity.getApplication()).insert(loginResult);
    }

    /**
     * 获取订单信息
     * 唤起支付方式
     */
    @SyHandler("getOrdersInfo")
    public void getOrdersInfo(@ToJson WebOrderInfo webOrderInfo) {
        // Order creation and choosing the pay method are left to H5SDK.
        H5SDK.getInstance().toMakeOrder(webOrderInfo);
    }

    /**
     * 支付成功
     */

    @SyHandler("registFunSuccessReportFunction")
    public void paySuccess(@ToJson WebPaySuccessInfo paySuccessInfo, @DataBody String json) {
        // The frame close is posted to the UI thread, so it runs after this method returns, while
        // the SDK pay report below runs right away.
        closePayFrame();
        Log.d(TAG, "paySuccess: " + SyGlobalUtils.syUtil().gson().toJson(paySuccessInfo));
        Log.d(TAG, "paySuccess: " + json);
        H5SDK.getInstance().paySuccess(paySuccessInfo);
    }

    /**
     * 渠道登录
     */
    @SyHandler("yybLogin")
    public void yybLogin(String value) {
        // The value must be a decimal integer string; anything else throws NumberFormatException,
        // which is not caught here.
        int type = Integer.parseInt(value);
        H5SDK.getInstance().yybLogin(activity, type);
    }

    /**
     * 三方登录
     */
    @SyHandler("normalThirdSdkLogin")
    public void normalThirdSdkLogin() {
        // On SUCCESS the market login message is exchanged through AppMarket.thirdLogin, and the
        // resulting third-party message is forwarded to the page through the web login API.
        AppMarket.singleInstance().login(activity, LoginType.NORMAL, (result, message) -> {
            switch (result) {
                case SUCCESS:
                    AppMarket.thirdLogin(activity, message, new SyThirdLoginCallback() {
                        @Override
                        public void loginSuccess(SyWebThirdLoginMsg loginSuccessMessage) {
                            loginApi.thirdPartyLogins(loginSuccessMessage).invoke();
                            Log.d(TAG, "loginSuccess: 三方SDK登录成功，通知前端");
                        }

                        @Override
                        public void loginFailure(Throwable throwable) {
                            Log.e(TAG, "手游 三方登录失败", throwable);
                        }
                    });
                    break;
                // With no break after the log, FAILURE falls through to the default branch, so a
                // failure and every other result both open the exit prompt.
                case FAILURE:
                    Log.e(TAG, "三方 AppMarket 登录失败", new SyException(String.format("statue = %s", result)));
                default:
                    H5SDK.getInstance().exitAppForResult(activity, event -> {
                        // Cancelling the exit starts the login again, so the prompt and the login
                        // repeat until a login succeeds or the user exits.
                        if (event == AppExit.ExitEvent.CANCEL) {
                            // 取消退出后重新登录
                            this.normalThirdSdkLogin();
                        }
                    });
                    break;
            }
        });
    }

    @SyHandler("registInnerPurchaseFunction")
    public void appMarketPay(@ToJson H5ThirdPayInfo thirdPayInfo, @DataBody String json) {
        // The raw body is logged only in debug builds.
        if (BuildConfig.DEBUG) {
            Log.d(TAG, "appMarketPay: " + json);
        }
        // When the market plugin is not live, the method returns with no callback, so
        // closePayFrame is not called on this path.
        if (!AppMarket.isLive()) {
            return;
        }
        ThirdPayInfo payInfo = new ThirdPayInfo();
        // The page's amount fills both the total fee and, as a string, zfAmount; its notify URL
        // fills both notify URL fields.
        payInfo.setTotalFee(thirdPayInfo.getZfAmount());
        payInfo.setExtra("");   // 透传
        payInfo.setNotifyUrl(thirdPayInfo.getNotifyUrl());
        payInfo.setCpTradeNo(thirdPayInfo.getOrderId());
        payInfo.setBody(thirdPayInfo.getZfDesc());
        payInfo.setProductId(thirdPayInfo.getProductId());
        payInfo.setProduct(thirdPayInfo.getProductName());
        payInfo.setExchangeRate(thirdPayInfo.getRate());
        payInfo.setAppRoleId(thirdPayInfo.getRoleId());
        payInfo.setAppRoleName(thirdPayInfo.getRoleName());
        payInfo.setServerId(thirdPayInfo.getServerId());
        payInfo.setZfAmount(String.valueOf(thirdPayInfo.getZfAmount()));
        payInfo.setUid(thirdPayInfo.getUid());
        payInfo.setUsername(thirdPayInfo.getUsername());
        payInfo.setOrderSn(thirdPayInfo.getOrderSn());
        payInfo.setSyNotifyUrl(thirdPayInfo.getNotifyUrl());
        AppMarket.singleInstance().pay(activity, payInfo, (result, message) -> {
            // The frame is closed and the order state checked for every result; only FAILURE shows
            // a toast, and any other result is not logged.
            closePayFrame();
            if (result == PayResult.SUCCESS) {
                Log.i(TAG, "union sdk pay success");
            } else if (result == PayResult.FAILURE) {
                Toast.makeText(activity, "支付失败", Toast.LENGTH_LONG).show();
                Log.i(TAG, "union sdk pay fail");
            } else if (result == PayResult.CANCEL) {
                Log.i(TAG, "union sdk pay cancel");
            }
        });

    }

    /**
     * 关闭支付弹窗
     */
    public void closePayFrame() {
        // Posting through runOnUiThread lets this be called from bridge or SDK callbacks on any
        // thread; the order state is checked before the frame is closed.
        this.activity.runOnUiThread(() -> {
            h5LoginApi.checkOrderState();
            h5LoginApi.closeOrderFrame();
        });
    }

    /**
     * 现在支付
     */
    @SyHandler("openNowPay")
    public void openNowPay() {
    }


    @Deprecated
    @SyHandler("registUnionPayFunction")
    public void unionPayFunction() {

    }

    @Deprecated
    @SyHandler("registSmallProgramFunction")
    public void wechatSmallProgramPay() {

    }
}
