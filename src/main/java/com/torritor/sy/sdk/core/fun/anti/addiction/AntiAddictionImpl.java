/*
 * Polls the server's anti-addiction check for the logged-in user on a dedicated background
 * handler, at most every two minutes. The lifecycle hook or checkAnti starts a check, and each
 * response decides whether to poll again, stop polling or open the anti-addiction web page. The
 * page address must be stored with saveAntiUrl beforehand, or no page is shown. The isLooper flag
 * is shared between the response callback and onCreate.
 */
package com.torritor.sy.sdk.core.fun.anti.addiction;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.torritor.sy.sdk.core.BuildConfig;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.URLType;
import com.torritor.sy.sdk.core.exception.SyException;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.factory.model.AntiAddiction;
import com.torritor.sy.sdk.core.http.EntityCallback;
import com.torritor.sy.sdk.core.http.SyResp;
import com.torritor.sy.sdk.core.http.entity.SyAntiAddictionReq;
import com.torritor.sy.sdk.core.http.entity.SyAntiAddictionResp;
import com.torritor.sy.sdk.core.utils.lifecycle.SyLifeType;
import com.torritor.sy.sdk.core.utils.lifecycle.SyLifecycle;
import com.torritor.sy.sdk.core.utils.sync.SyHandler;
import com.torritor.sy.sdk.core.web.login.SyUserInfo;
import com.torritor.sy.sdk.core.web.third.LoadConfig;
import com.torritor.sy.sdk.core.web.third.ThirdApplicationContainerActivity;

import retrofit2.Call;

public class AntiAddictionImpl implements AntiAddiction, SyAntiAddictionEvent {
    public static final String TAG = "sy-anti";
    /**
     * 1000 × 60 × 2 = 120000 ms, so two minutes between checks.
     */
    private static final long DELAY_MILLIS = 1000L * 60 * 2;

    private final SyHandler handler;
    private final UtilFactory utilFactory;
    /**
     * This is volatile because the response callback clears it and onCreate reads it.
     */
    private volatile boolean isLooper = true;

    public AntiAddictionImpl(UtilFactory utilFactory) {
        this.utilFactory = utilFactory;
        handler = utilFactory.async().newAsyncHandler("sy-anti-addiction");
    }

    @SyLifecycle(SyLifeType.onCreate)
    public void onCreate() {
        // The first check runs only after a full delay, only when someone is logged in and only
        // while polling has not been stopped by a result of 0.
        if (!utilFactory.config().isLogin()) return;
        if (!isLooper) return;
        handler.postDelayed(this::antiAddictionCheck, DELAY_MILLIS);
    }

    @Override
    public void saveAntiUrl(String url) {
        utilFactory.config().webUrl().put(URLType.ANTI_ADDICTION, url);
        Log.d(TAG, "saveAntiUrl: " + url);
    }

    @Override
    public void checkAnti() {
        // Unlike onCreate, this runs a check at once on the handler, without the two-minute delay.
        handler.post(this::antiAddictionCheck);
    }

    private void antiAddictionCheck() {
        // When no user is logged in, the loop ends here, because nothing below reschedules it.
        if (!utilFactory.config().isLogin()) return;
        SyUserInfo userInfo = utilFactory.config().getUserInfo();
        String appKey = utilFactory.base().appKey();
        String deviceId = utilFactory.base().deviceId();

        utilFactory.http().sy()
                .checkAnti(
                        new SyAntiAddictionReq()
                                .setAppKey(appKey)
                                .setUserId(userInfo.getUserId())
                                .setAccessToken(userInfo.getAccessToken())
                                .setDeviceId(deviceId)
                                .setIsGuest("")
                )
                .enqueue(new EntityCallback<SyResp<SyAntiAddictionResp>>() {
                    @Override
                    public void onResponse(SyResp<SyAntiAddictionResp> resp) throws Exception {
                        SyAntiAddictionResp content = resp.getContent();
                        // If the body has no content, the exception skips the reschedule at the
                        // end of this method.
                        if (null == content) throw new SyException("null == content");
                        // A result of 0 stops polling for good, 3 opens the page with quit_type 4
                        // and does not poll again, and 4 opens the page with quit_type 1 but keeps
                        // polling. Any other value just polls again.
                        switch (content.getResult()) {
                            case 0:
                                isLooper = false;
                                handler.removeMessages(0);
                                handler.removeCallbacks(() -> antiAddictionCheck());
                                Log.d(TAG, "onResponse: 停止轮训");
                                return;
                            case 3:
                                showPopupExitGame(4);
                                Log.d(TAG, "onResponse: 游戏时间到");
                                if (BuildConfig.DEBUG) {
                                    Toast.makeText(utilFactory.application(), "游戏时间到", Toast.LENGTH_SHORT).show();
                                }
                                return;
                            case 4:
                                showPopupExitGame(1);
                                Log.d(TAG, "onResponse: 唤起实名认证");
                                break;
                            default:
                                break;
                        }

                        // This is reached only for result 4 and unmatched results, so the next
                        // check comes two minutes later.
                        handler.postDelayed(() -> antiAddictionCheck(), DELAY_MILLIS);
                    }

                    @Override
                    public void onFailure(Call<SyResp<SyAntiAddictionResp>> call, Throwable e) {
                        super.onFailure(call, e);
                        // Network or callback failures keep the loop alive by trying again after
                        // the usual delay.
                        handler.postDelayed(() -> antiAddictionCheck(), DELAY_MILLIS);
                    }
                });

    }

    /**
     * Opens the stored anti-addiction page with the quit type added as a query parameter, so a
     * saved URL U with type 4 loads "U?quit_type=4". With no URL saved, nothing happens.
     */
    private void showPopupExitGame(Integer quitType) {
        String url = utilFactory.config().webUrl().get(URLType.ANTI_ADDICTION);
        if (TextUtils.isEmpty(url)) return;
        if (BuildConfig.DEBUG) {
            Toast.makeText(utilFactory.application(), "当前为防沉迷状态，显示防沉迷界面", Toast.LENGTH_LONG).show();
            Log.d(TAG, "showPopupExitGame: 当前为防沉迷状态，显示防沉迷界面");
        }
        // The page opens in a small window that back cannot close. Pressing back instead fires the
        // app-exit event, so the user cannot dismiss the page and keep playing.
        ThirdApplicationContainerActivity.load(
                utilFactory.application(),
                new LoadConfig(url + "?quit_type=" + quitType)
                        .setSizeType(LoadConfig.SizeType.SMALL)
                        .setCanBackToFinishActivity(false)
                        .setOnBackPressedListener(() -> SyGlobalUtils.event().eventExitApp())
        );
    }
}
