/*
 * Hosts a bridge-enabled SDKWebView for subclasses, which supply the URL and a pre-load hook.
 * onViewCreated configures the settings and registers this fragment so its @SyHandler methods
 * answer page calls. It then builds the CallApi proxy for calling the page, runs loadBefore, and
 * loads the URL behind a loading overlay. That overlay is removed when the page finishes. The
 * handler methods close the fragment, log out, open links externally or forward article ids.
 */
package com.torritor.sy.sdk.core.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.torritor.lib.jsbridge.SyHandler;
import com.torritor.lib.jsbridge.proxy.SyCallHandler;
import com.torritor.lib.jsbridge.register.SyRegisterException;
import com.torritor.lib.jsbridge.register.WebBridgeObserver;
import com.torritor.sy.sdk.core.BuildConfig;
import com.torritor.sy.sdk.core.R;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.utils.Utils;
import com.torritor.sy.sdk.core.web.third.SyWebRoleEntity;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public abstract class WebFragment
        extends SyBaseFragment
        implements WebBridgeObserver {

    public static final String TAG = "sy-web-view";

    protected SDKWebView webView;
    protected CallApi callApi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sy_fragment_web_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // webview
        webView = view.findViewById(R.id.syWebView);
        webView.setDebug(BuildConfig.DEBUG);
        // SDKWebView.saveAccountInfo2Phone needs this, because it reads the drawing cache to
        // capture the page.
        webView.setDrawingCacheEnabled(true);
        WebSettings settings = webView.getSettings();
        // 是否开启JavaScript脚本支持。
        settings.setJavaScriptEnabled(true);
        // 是否需要用户手势来播放多媒体
        settings.setMediaPlaybackRequiresUserGesture(true);
        // 默认缓存策略
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 开启DOM存储
        settings.setDomStorageEnabled(true);
        // Mixed-content mode and third-party cookies are set only from API 21; older versions keep
        // their defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        //注册
        webView.register(this);
        // 注册方法
        this.callApi = webView.create(CallApi.class);
        loadBefore(webView, this.callApi);
        // 加载url
        String url = webUrl();
        Log.d(TAG, "loadUrl: " + url);
        // An empty or null URL closes the fragment before the overlay is added or anything is
        // loaded.
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "加载的链接为空！");
            finish();
            return;
        }
        // The overlay is added before loadUrl so it covers the page until the finish callback
        // removes it.
        add(getLoadingFragment());
        webView.setPageLoadFinishListener(() -> remove(getLoadingFragment()));
        webView.loadUrl(url);
    }

    private WeakReference<LoadingFragment> lf;

    public LoadingFragment getLoadingFragment() {
        // The overlay is held only through a WeakReference. A new LoadingFragment is created
        // whenever Utils.isEmpty reports the reference empty.
        if (Utils.isEmpty(lf)) lf = new WeakReference<>(new LoadingFragment());
        return lf.get();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 要求子类提供web Url
     *
     * @return url
     */
    protected abstract String webUrl();

    /**
     * 加载Url之前的方法 即可以注册对象
     *
     * @param webView  web
     * @param callApi api
     */
    protected abstract void loadBefore(SDKWebView webView, CallApi callApi);

    @SyHandler("registReturnGameFunction")
    protected void closeListener() {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, "closeListener: 前端主动关闭web");
        }
        finish();
    }

    @SyHandler("registQuitGameFunction")
    protected void exitApp() {
        try {
            Log.d(TAG, "退出游戏到登录界面");
            if (BuildConfig.DEBUG) Toast.makeText(getContext(), "已登出", Toast.LENGTH_SHORT).show();
            // Logs out through the global event helper before closing. If an exception is thrown
            // it is printed and the fragment stays open.
            SyGlobalUtils.event().logout(false, true);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SyHandler("gameOpenDownloads")
    public void openUrl(String jStr) {
        // Expects JSON such as {"gameUrl": "..."}. A missing key or bad JSON throws JSONException,
        // which is caught and logged.
        try {
            JSONObject jsonObject = new JSONObject(jStr);
            String gameUrl = jsonObject.getString("gameUrl");
            Uri uri = Uri.parse(gameUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector leaves the system to pick the handler from the
            // URI alone.
            intent.setComponent(null);
            intent.setSelector(null);
            startActivity(intent);
            if (BuildConfig.DEBUG) Log.d(TAG, "打开连接：" + gameUrl);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "请求链接错误: " + e.getMessage());
        }
    }

    @SyHandler("notifyRemindReadArticleId")
    public void notifyRemindReadArticleId(String articleId) {
        SyGlobalUtils.event().notifyRemindReadArticleId(articleId);
    }

    /**
     * Only prints the throwable it is given.
     */
    @SyRegisterException
    public void syHandlerThrow(Throwable throwable) {
        throwable.printStackTrace();
    }

    public interface CallApi {

        @SyCallHandler("closeOrderFrame")
        void closeOrderFrame(String url);

        /**
         * 前端传递角色相关数据给手游 客服相关接口
         */
        @SyCallHandler("transferRoleInfo")
        void sendRoleMessage(SyWebRoleEntity data);

        /**
         * 前端传递礼包领取相关数据给手游
         */
        @SyCallHandler("transferVoucherData")
        void transferVoucherData(String code);

    }

}
