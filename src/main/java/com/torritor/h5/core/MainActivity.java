/*
 * MainActivity hosts the H5 game in a WebView and drives the SDK around it. onCreate registers the
 * SDK lifecycle and splash, sets up the WebView with its bridge method group, starts a flip sensor
 * and shows a loading dialog. It then waits for the user protocol (when AppMarket is live) or a
 * permission request before calling initAndLoad. initAndLoad initialises and activates the SDK,
 * fetches and loads the signed game URL, and initialises the web login API. The loading dialog
 * closes when the page finishes loading, and activity callbacks are forwarded to the SDK instance.
 */
package com.torritor.h5.core;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebSettings;

import cn.hutool.crypto.digest.MD5;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.torritor.h5.core.bean.H5WebInit;
import com.torritor.h5.core.web.H5WebChromeClient;
import com.torritor.h5.core.web.H5WebView;
import com.torritor.h5.core.web.H5WebViewClient;
import com.torritor.h5.core.web.H5WebViewLoginApi;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.exception.SyException;
import com.torritor.sy.sdk.core.factory.model.AppExit;
import com.torritor.sy.sdk.core.fun.floatball.sensor.SensorTurnListener;
import com.torritor.sy.sdk.core.fun.floatball.view.ActionFloatView;
import com.torritor.sy.sdk.core.http.EntityCallback;
import com.torritor.sy.sdk.core.http.SyResp;
import com.torritor.sy.sdk.core.http.entity.SyClientUrlConfigReq;
import com.torritor.sy.sdk.core.plugin.AppMarket;
import com.torritor.sy.sdk.core.plugin.am.SyAmProtocol;
import com.torritor.sy.sdk.core.web.login.WebViewLoginApi;
import com.torritor.sy.sdk.plugin.propocol.view.OnUserProtocolResponseListener;
import com.torritor.sy.sdk.plugin.propocol.view.UserProtocolActivity;

import java.io.File;

public class MainActivity extends AppCompatActivity {

    public static final String TAG = "h5-main";
    private static final String APP_CACHE_DIRNAME = "web_cache";

    /**
     * mainHandler moves work onto the main looper, both for WebView loads from the network
     * callback and for the delayed pay-frame close.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private H5SdkApi instance;

    private ProgressDialog progressDialog;
    private H5WebView webView;

    private Api api;
    private H5WebViewLoginApi h5LoginApi;
    private WebMethodGroup methodGroup;
    private SensorTurnListener shakeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        instance = H5SDK.getInstance();
        //注册生命周期
        instance.registerLifecycle(this);
        instance.showSplashView(this);

        api = Api.create();
        setContentView(R.layout.activity_main);

        webView = findViewById(R.id.main_web_container);
        // Both login APIs are created from the same WebView and handed to WebMethodGroup, which
        // webView.register exposes to the page. h5LoginApi is also kept for the web view client
        // and for initAndLoad.
        WebViewLoginApi webViewLoginApi = webView.create(WebViewLoginApi.class);
        h5LoginApi = webView.create(H5WebViewLoginApi.class);
        methodGroup = new WebMethodGroup(this, webView, webViewLoginApi, h5LoginApi);
        webView.setPageLoadFinishListener(this::webLoadFinish);
        webView.setWebChromeClient(new H5WebChromeClient(webView, this));
        webView.setWebViewClient(new H5WebViewClient(webView, h5LoginApi));
        final WebSettings settings = webView.getSettings();
        // WebView database lives under files/web_cache.
        String cacheDir = new File(getFilesDir(), APP_CACHE_DIRNAME).getAbsolutePath();
        settings.setDatabasePath(cacheDir);
        webView.register(methodGroup);

        startShakeListener(webView);

        // The dialog stays up until the page load finish listener calls webLoadFinish.
        progressDialog = new ProgressDialog(this, 0);
        progressDialog.setMessage("努力加载中...");
        progressDialog.show();

        // When the market is live, the user protocol must be accepted first. After that, meta-data
        // WXBZ_H5_CHECK_PERM equal to the string "false" skips the permission request; any other
        // value, including a missing one, requests phone-state and storage access. When the market
        // is not live, permissions are requested directly. In every path the permission callback
        // ignores granted and runs initAndLoad.
        if (AppMarket.isLive()){
            protocol(new OnUserProtocolResponseListener() {
                @Override
                public void agree() {
                    if ("false".equals(SyGlobalUtils.syUtil().getMetaData("WXBZ_H5_CHECK_PERM"))) {
                        initAndLoad();
                    } else {
                        SyGlobalUtils.syUtil()
                                .perm()
                                .reqPerm(MainActivity.this, false, new String[]{
                                                Manifest.permission.READ_PHONE_STATE,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                                        }
                                        , granted -> initAndLoad());
                    }
                }
                // Declining is handled inside protocol, which opens the exit flow, so this
                // listener does nothing.
                @Override
                public void unAgree() {

                }
            });
        }else {
            //检查权限
            SyGlobalUtils.syUtil()
                    .perm()
                    .reqPerm(this, true, new String[]{
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }
                            , granted -> initAndLoad());
        }

    }

    /**
     * The order is fixed: SDK init, then activate, then the URL request. After that, H5WebInit is
     * built and sent to the page's init handler, and the reply is only logged.
     */
    private void initAndLoad(){
        instance.init(this);
        instance.active(this);
        loadUrl();
        H5WebInit h5WebInit = H5WebInit.make(this, webView);
        h5LoginApi.init(h5WebInit)
                .invoke(response -> Log.d(TAG, "invoke: web初始化成功"));
    }

    /**
     * On decline the exit flow opens. If the user cancels it, the protocol screen is shown again
     * with the same listener, so it repeats until the user agrees or exits.
     */
    private void protocol(OnUserProtocolResponseListener listener) {
        SyAmProtocol syAmProtocol = AppMarket.singleInstance().getProtocol();
        UserProtocolActivity.toSkip(this, syAmProtocol.getUserProtocol(), syAmProtocol.getPrivateProtocol()
                , new OnUserProtocolResponseListener() {
                    @Override
                    public void agree() {
                        listener.agree();
                    }

                    @Override
                    public void unAgree() {
                        H5SDK.getInstance().exitAppForResult(MainActivity.this, event -> {
                            if (event == AppExit.ExitEvent.CANCEL){
                                protocol(listener);
                            }
                        });
                    }
                });
    }

    private void webLoadFinish() {
        progressDialog.dismiss();
    }

    /**
     * The sign is the MD5 hex of appSecret + appKey + version + timestamp, and the same timestamp
     * is sent in the request. The timestamp is in seconds; for example, 12345678 ms gives 12345.
     */
    public void loadUrl() {
        String appKey = SyGlobalUtils.syUtil().appKey();
        String appSecret = SyGlobalUtils.syUtil().appSecret();
        String version = SyGlobalUtils.syUtil().getSdkVersion();
        long timeStamp = System.currentTimeMillis() / 1000;
        String sign = MD5.create().digestHex(appSecret + appKey + version + timeStamp);

        EntityCallback<SyResp<String>> callback = new EntityCallback<SyResp<String>>() {
            @Override
            public void onResponse(SyResp<String> resp) throws Exception {
                // Any ret other than 1 throws SyException with the server message, and nothing is
                // loaded.
                if (resp.getRet() != 1) {
                    throw new SyException(resp.getMsg());
                }
                String url = resp.getContent();
                Log.d(TAG, "加载链接: " + url);
                // In debug builds, a non-empty H5_DEBUG_URL meta-data value replaces the server
                // URL. Loads are posted to mainHandler because WebView must be used on the main
                // thread, which this callback may not run on.
                if (BuildConfig.DEBUG) {
                    String debugUrl = SyGlobalUtils.syUtil()
                            .activity()
                            .getMetaData("H5_DEBUG_URL");
                    if (!TextUtils.isEmpty(debugUrl)) {
                        Log.d(TAG, "DEBUG 拦截URL: " + debugUrl);
                        mainHandler.post(() -> webView.loadUrl(debugUrl));
                        return;
                    }
                }
                mainHandler.post(() -> webView.loadUrl(url));
            }
        };

        api.gameClientUrl(new SyClientUrlConfigReq()
                        .setAppKey(appKey)
                        .setSdkVersion(version)
                        .setTimeStamp(timeStamp)
                        .setIsNative(2)
                        .setSign(sign))
                .enqueue(callback);

    }


    /**
     * The accelerometer listener is kept in shakeListener so that onDestroy can unregister the
     * same object. On each flip it only acts while a float view exists: it vibrates for 100 ms and
     * calls the page handler deviceFlip2H5.
     */
    private void startShakeListener(H5WebView webView) {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(shakeListener = new SensorTurnListener() {
            @Override
            public void changeFloatBallVisit() {
                if (ActionFloatView.Single.INSTANCE.getFloatView() != null) {
                    Log.i(TAG, "设备翻转了");
                    vibrator.vibrate(100);
                    webView.callHandler("deviceFlip2H5", null, new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                            Log.i(TAG, "onCallBack: 通知到了前端设备翻转");
                        }
                    });
                }

            }
        }, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * One second after each resume, the pay frame is closed through methodGroup if it is set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mainHandler.postDelayed(() -> {
            if (methodGroup != null) {
                methodGroup.closePayFrame();
            }
        }, 1000L);
    }

    @Override
    protected void onDestroy() {
        ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(shakeListener);
        super.onDestroy();
    }

    /**
     * This override and the ones after it pass each activity callback to the SDK instance after
     * the framework handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        instance.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        instance.onRequestPermissionsResult(this,requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        instance.onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        instance.onNewIntent(this, intent);
    }

    /**
     * super is not called, so Back never finishes the activity directly; it opens the SDK exit
     * flow.
     */
    @Override
    public void onBackPressed() {
        H5SDK.getInstance().exitApp(this);
    }
}
