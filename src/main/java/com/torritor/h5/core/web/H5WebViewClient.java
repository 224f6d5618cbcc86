package com.torritor.h5.core.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Toast;

import com.torritor.h5.core.util.Utils;
import com.torritor.lib.jsbridge.SyWebViewClient;

/**
 *
 * web页面事件
 *
 */
public class H5WebViewClient extends SyWebViewClient {
    private final H5WebView webView;
    private final H5WebViewLoginApi h5LoginApi;

    public H5WebViewClient(H5WebView view, H5WebViewLoginApi h5LoginApi) {
        super(view);
        this.webView = view;
        this.h5LoginApi = h5LoginApi;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // From API 24 the request overload handles third-party URLs and reaches this one through
        // super; below it only this overload is called.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (thirdUrlInvoke(view, url)) return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (thirdUrlInvoke(view, request.getUrl().toString())) return true;
        return super.shouldOverrideUrlLoading(view, request);
    }

    /**
     * 三方url调用
     */
    private boolean thirdUrlInvoke(WebView view, String url) {
        // Only URLs starting with one of the three Utils prefixes are handled; anything else
        // returns false and falls through to super.
        if (url.startsWith(Utils.wechatPayPrefix()) || url.startsWith(Utils.alipayPrefix()) || url.startsWith(Utils.qqPayPrefix())) {

            try {
                Log.d(TAG, "thirdUrlInvoke: " + url);
                //调起三方应用
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK to
                // launch an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                view.getContext().getApplicationContext().startActivity(intent);
                // Only the WeChat pay prefix closes the order frame; toPaySkip runs after any
                // successful launch.
                if (url.startsWith(Utils.wechatPayPrefix())) {
                    h5LoginApi.closeOrderFrame();
                }
                toPaySkip();
                return true;
            } catch (Exception e) {
                Log.e(TAG, "支付调起异常", e);
                // Failures differ by prefix: QQ pay shows a toast and returns false, Alipay is
                // swallowed with true so the WebView does not load it, others show a toast and
                // return false.
                if (url.startsWith(Utils.qqPayPrefix())) {
                    Toast.makeText(webView.getContext(), "未安装QQ，请检查", Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (url.startsWith(Utils.alipayPrefix())) {
                    return true;
                }
                Toast.makeText(webView.getContext(), "无法打开超链接，请检查是否安装对应app", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return false;
    }

    public static final String TAG = "h5-web-client";

    @Override
    public void onLoadResource(WebView view, String url) {
        // Resource loads are checked too, so a WeChat pay URL fetched as a subresource still opens
        // the external activity and stops the page.
        if (url.startsWith(Utils.wechatPayPrefix())) {
            try {
                //微信回调
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //启动目标页面
                view.getContext().getApplicationContext().startActivity(intent);
                //停止当前页面的加载
                webView.stopLoading();
                //跳转回调
                toPaySkip();
            } catch (Exception e) {
                Toast.makeText(webView.getContext(), "未安装微信，请检查", Toast.LENGTH_SHORT).show();
            }

        } else if (url.endsWith(".apk")) {
            // endsWith means a URL with a query or fragment after .apk is not caught here. Handled
            // branches never reach super.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            //用系统自带的浏览器去打开
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            try {
                view.getContext().getApplicationContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "onLoadResource: " + url, e);
            }
        } else {
            super.onLoadResource(view, url);
        }
    }

    /**
     * Empty hook called after each successful external launch; subclasses override it.
     */
    public void toPaySkip() {
    }
}
