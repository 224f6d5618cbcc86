/*
 * Extends the bridge WebView with database storage, a client that cancels any page whose SSL check
 * fails, a page-finished callback and a way to save a picture of the view as a PNG. Each
 * constructor runs init after the superclass setup. onPageLoadFinish forwards to the listener
 * given to setPageLoadFinishListener, which WebFragment uses to remove its loading overlay.
 */
package com.torritor.sy.sdk.core.web;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.http.SslError;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.torritor.lib.jsbridge.SyWebView;
import com.torritor.lib.jsbridge.SyWebViewClient;
import com.torritor.sy.sdk.core.SyGlobalUtils;

public class SDKWebView extends SyWebView {

    /**
     * Starts as a no-op so onPageLoadFinish can call it without a null check before any listener
     * is set.
     */
    private PageLoadFinishListener pageLoadFinishListener = () -> {
    };

    public SDKWebView(Context context) {
        super(context);
        init(context);
    }

    public SDKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SDKWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        getSettings().setDatabaseEnabled(true);

        setWebViewClient(new SyWebViewClient(this) {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling rejects the load on every SSL error instead of proceeding.
                handler.cancel();
            }
        });
    }

    /**
     * 保存账号信息至相册
     */
    public boolean saveAccountInfo2Phone(String account) {
        // The permission check applies only on API 23 to 28, and the method returns false only
        // when that check fails; earlier and later versions go straight to the capture.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Log.w("手游WebView", "没有权限访问相册，如果需要保存，需要权限 Manifest.permission.WRITE_EXTERNAL_STORAGE");
                return false;
            }
        }
        // Relies on the drawing cache being enabled, as WebFragment does when it sets up the view.
        // The current content is drawn into that bitmap and saved as the account plus .png, so
        // account "abc" gives "abc.png".
        Bitmap b1 = this.getDrawingCache();
        this.draw(new Canvas(b1));
        SyGlobalUtils.syUtil().downloadForPhoto(b1, account + ".png");
        return true;
    }

    @Override
    protected void onPageLoadFinish(String url) {
        super.onPageLoadFinish(url);
        pageLoadFinishListener.onWebPageLoadFinish();
    }

    public SDKWebView setPageLoadFinishListener(PageLoadFinishListener pageLoadFinishListener) {
        this.pageLoadFinishListener = pageLoadFinishListener;
        return this;
    }

    public interface PageLoadFinishListener {

        void onWebPageLoadFinish();
    }

}
