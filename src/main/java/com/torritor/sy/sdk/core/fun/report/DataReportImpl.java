/*
 * Reports SDK activation and game-role events to backend log endpoints over HTTP. Activation runs
 * in a fixed order: activeForPermCheck may first ask for the phone-state permission, then
 * sdkActive runs a background task that waits up to three seconds for the OAID, and requestActive
 * sends the request on the UI thread. Success stores a flag in the global SharedPreferences so
 * later calls stop early; failure calls sdkActive again, limited by the shared times counter. Role
 * events go through reportedData, which keeps the latest RoleMessage, requires a logged-in user
 * and dispatches by Report type. The per-event builders start from getCommonInfo, add role fields
 * and enqueue their request.
 */
package com.torritor.sy.sdk.core.fun.report;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.torritor.sy.sdk.core.BuildConfig;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.Report;
import com.torritor.sy.sdk.core.entity.RoleMessage;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.factory.model.DataReport;
import com.torritor.sy.sdk.core.http.EntityCallback;
import com.torritor.sy.sdk.core.http.SyResp;
import com.torritor.sy.sdk.core.http.WebRequestFactory;
import com.torritor.sy.sdk.core.http.entity.SyUpdateReportReq;
import com.torritor.sy.sdk.core.plugin.AppMarket;
import com.torritor.sy.sdk.core.utils.activity.SyActivityFactory;
import com.torritor.sy.sdk.core.utils.app.msg.BaseMessageFactory;
import com.torritor.sy.sdk.core.utils.sync.SyHandler;
import com.torritor.sy.sdk.core.web.login.SyUserInfo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.ResponseBody;

import retrofit2.Call;

import static com.torritor.sy.sdk.core.utils.Utils.notNull;

/**
 * Implements both the activation and role-report contracts, so a single instance holds the
 * activation state (times, activeSubmit) and the last reported role together.
 */
public class DataReportImpl implements DataReport, DataReportEvent {

    public static final String TAG = "sy-data-report";

    /**
     * SharedPreferences key for the persisted activation flag; isActive and setActive read and
     * write it, and it defaults to false when absent.
     */
    public static final String SY_SP_KEY_IS_ACTIVE = "sy-active-report-state";

    private final UtilFactory utilFactory;
    /**
     * Counts activation requests for this instance and is never reset in this code. requestActive
     * raises it before each send, and the failure callback compares it with MAX_REPORT_TIMES.
     */
    private int times = 0;
    /**
     * Upper bound checked against times after a failed activation: with times starting at 0,
     * retries continue while times is at most 10, so at most 11 activation requests are sent per
     * instance.
     */
    public static final int MAX_REPORT_TIMES = 10;
    /**
     * Last activation task handed to the async executor; sdkActive inspects it to drop calls made
     * while a previous task is still running.
     */
    private Future<?> activeSubmit;

    public DataReportImpl(UtilFactory utilFactory) {
        this.utilFactory = utilFactory;
    }

    @Override
    public void activeForPermCheck(Activity activity) {
        // Once the persisted flag is set, neither a permission prompt nor a request is made.
        if (isActive()) {
            Log.d(TAG, "activeForPermCheck: sy 已经激活");
            return;
        }
        // 读取设备信息拦截
        if (AppMarket.isReadSystemParamsIntercept()) {
            sdkActive(activity);
            return;
        }
        if (ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // The permission is only requested below Android Q; from Q on, activation goes ahead
            // without asking.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                try {
                    // The callback ignores the granted result, so activation runs whether the user
                    // allows or denies the permission.
                    utilFactory.perm().reqPerm(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, granted -> {
                        sdkActive(activity);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    sdkActive(activity);
                }
            } else sdkActive(activity);
        } else sdkActive(activity);
    }

    @Override
    public void sdkActive(Activity activity) {
        // Guards against overlapping activation tasks. A retry posted from the failure callback
        // arrives after one second; by then the earlier task has usually finished, because its run
        // only schedules the request and returns.
        if (activeSubmit != null && !activeSubmit.isDone()) {
            if (BuildConfig.DEBUG) {
                Log.d(TAG, "sdkActive: 上报中...");
            }
            return;
        }
        activeSubmit = SyGlobalUtils.syUtil().async().submit(new Runnable() {
            // Per-task flag making sure only one of the two paths (the OAID callback or the
            // timeout) calls requestActive for this task.
            private final AtomicBoolean isReq = new AtomicBoolean(false);

            @Override
            public void run() {
                // Starts with zero permits, so tryAcquire blocks until the OAID callback releases
                // one or three seconds pass. If the callback fires before tryAcquire, the permit
                // is already there and the wait returns at once.
                final Semaphore semaphore = new Semaphore(0);
                utilFactory.base().syncOAID(oaid -> {
                    semaphore.release();
                    // 判断是否已经请求
                    if (isReq.getAndSet(true)) {
                        return;
                    }
                    requestActive(activity);
                });
                try {
                    // The timeout path sends the request without waiting for the OAID. It only
                    // sends if the callback has not already claimed isReq.
                    if (!semaphore.tryAcquire(3, TimeUnit.SECONDS) && !isReq.getAndSet(true)) {
                        requestActive(activity);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void requestActive(Activity activity) {
        // Checked again here because activation may have succeeded between scheduling and this
        // call.
        if (isActive()) {
            Log.d(TAG, "sdkActive: sy 已经激活");
            return;
        }
        Log.d(TAG, "sdkActive: 去激活");
        // The request is built and enqueued on the UI thread, so the device fields and the times
        // counter are read and changed there.
        SyHandler.getUi().post(() -> {
            final BaseMessageFactory baseFactory = this.utilFactory.base();
            final WebRequestFactory httpFactory = this.utilFactory.http();
            final SyActivityFactory activityFactory = this.utilFactory.activity();
            // Raised before sending, so the first request makes times 1 and the failure check sees
            // the count including the current attempt.
            times++;
            // Positional arguments for the activation endpoint. Several values appear twice, such
            // as the app key, channel id and Android id, alongside literal placeholders and the
            // extra-data string; the order must match the declared endpoint method.
            httpFactory.log()
                    .active("attribute",
                            baseFactory.appKey(),
                            getDeviceId(),
                            activity.getPackageName(),
                            baseFactory.channelId(),
                            baseFactory.oaIdForUUID(),
                            Build.MODEL,
                            httpFactory.ip(),
                            activityFactory.isPad(),
                            httpFactory.netWorkType(),
                            httpFactory.getOperator(),
                            Build.VERSION.RELEASE,
                            "default",
                            baseFactory.androidId(),
                            "null",
                            "null",
                            "android",
                            baseFactory.oaid(),
                            baseFactory.localUUID(),
                            baseFactory.imei(),
                            baseFactory.channelId(),
                            baseFactory.androidId(),
                            baseFactory.appKey(),
                            baseFactory.getExtraData()
                    ).enqueue(new EntityCallback<ResponseBody>() {
                @Override
                public void onResponse(ResponseBody body) throws Exception {
                    Log.d(TAG, "onResponse: 激活成功");
                    // Persisting the flag is what stops every later activeForPermCheck, sdkActive
                    // and requestActive call from sending again.
                    DataReportImpl.this.setActive(true);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable e) {
                    super.onFailure(call, e);
                    // Example: after the tenth failed request times is 10 and 10 >= 10 posts a
                    // retry; the eleventh request makes times 11, and its failure posts nothing
                    // more.
                    if (MAX_REPORT_TIMES >= times) {
                        HANDLER.postDelayed(() -> DataReportImpl.this.sdkActive(activity), 1000L);
                    }
                }
            });
        });
    }

    /**
     * Reads the flag from the global SharedPreferences, not from a field, so the activated state
     * survives process restarts.
     */
    private boolean isActive() {
        return utilFactory.activity().globalSP().getBoolean(SY_SP_KEY_IS_ACTIVE, false);
    }

    private void setActive(boolean active) {
        utilFactory.activity().putSp(SY_SP_KEY_IS_ACTIVE, active);
    }

    private String getDeviceId() {
        return utilFactory.base().deviceId();
    }

    /**
     * Last role passed to reportedData, exposed through getRoleMessage; null until the first
     * report.
     */
    private RoleMessage roleMessage;

    @Override
    public void reportedData(Report type, RoleMessage roleMessage) {
        // Stored before the login check, so getRoleMessage returns the latest role even when the
        // report itself is skipped.
        this.roleMessage = roleMessage;
        if (!utilFactory.config().isLogin()) {
            Log.w(TAG, "roleChange: 还未登录");
            return;
        }
        Log.i(TAG, "上报: " + type.name());
        // Report types without a case here are accepted and only logged; nothing is sent.
        switch (type) {
            case SELECT_SERVER_PAGE:
                selectServerPage(roleMessage);
                break;
            case CREATE_ROLE_PAGE:
                roleCreatePage(roleMessage);
                break;
            case CREATE_ROLE:
                roleCreateSuccess(roleMessage);
                break;
            // Entering the game sends its own report, then runs the red-packet rule check and the
            // activity-config check with the same role.
            case ENTER_GAME:
                enterGame(roleMessage);
                reportRuleGet(roleMessage);
                SyGlobalUtils.event().checkActiveConfig(roleMessage);
                break;
            case UPGRADE_LEVEL:
                roleChange(roleMessage);
                reportRuleGet(roleMessage);
                break;
            // Power and recharge changes send no report of their own; they only re-run the
            // red-packet rule check.
            case UPGRADE_POWER:
            case TOTAL_RECHARGE:
                reportRuleGet(roleMessage);
                break;
        }

    }

    /**
     * Common device fields are merged with the user and server fields. user_id is taken from
     * config and replaces any value that getCommonInfo set.
     */
    private void roleCreateSuccess(RoleMessage roleMessage) {
        final HashMap<String, String> map = getCommonInfo();
        map.put("user_id", String.valueOf(utilFactory.config().getUserId()));
        map.put("server_id", notNull(roleMessage.getServerId(), ""));
        map.put("server_name", notNull(roleMessage.getServerName(), ""));
        map.put("channel", notNull(utilFactory.base().channelId(), ""));
        utilFactory.http().log().reportRoleCreateSuccess(map).enqueue(new EntityCallback<ResponseBody>() {

            @Override
            public void onResponse(ResponseBody body) throws Exception {
                if (BuildConfig.DEBUG) {
                    Log.d(TAG, "sy report 创角成功 " + utilFactory.gson().toJson(map));
                } else {
                    Log.i(TAG, "req：创角上报成功");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                super.onFailure(call, e);
                Log.e(TAG, "req：创角上报异常", e);
                // Failures are retried after 1000 ms with the same role message and a newly built
                // map; no retry count is kept, so retries go on while failures continue.
                MAIN_HANDLER.postDelayed(() -> DataReportImpl.this.roleCreateSuccess(roleMessage), 1000);
            }
        });
    }

    @Override
    public RoleMessage getRoleMessage() {
        return roleMessage;
    }

    private void reportRuleGet(RoleMessage message) {
        SyGlobalUtils.event().checkRedPacketRule(message);
    }

    /**
     * Sends the fullest role snapshot: server, role, guild, money, power, recharge, VIP level,
     * turn level and optionally server creation time.
     */
    private void enterGame(RoleMessage roleMessage) {
        final HashMap<String, String> map = getCommonInfo();
        map.put("user_id", String.valueOf(utilFactory.config().getUserId()));
        map.put("server_id", notNull(roleMessage.getServerId(), ""));
        map.put("server_name", notNull(roleMessage.getServerName(), ""));
        map.put("role_id", notNull(roleMessage.getRoleId(), ""));
        map.put("role_name", notNull(roleMessage.getRoleName(), ""));
        // Numeric and BigDecimal fields are turned into strings with String.valueOf after notNull,
        // using 0, BigDecimal.ZERO or "" as the given fallback.
        map.put("level", String.valueOf(notNull(roleMessage.getLevel(), 0)));
        map.put("guild", notNull(roleMessage.getGuild(), ""));
        map.put("money", String.valueOf(notNull(roleMessage.getMoney(), BigDecimal.ZERO)));
        map.put("battlePower", String.valueOf(notNull(roleMessage.getBattlePower(), "")));
        map.put("totalRecharge", String.valueOf(notNull(roleMessage.getTotalRecharge(), "")));
        map.put("vipLevel", String.valueOf(notNull(roleMessage.getVipLevel(), "")));
        // The key is left out entirely when the time is null. Otherwise milliseconds become whole
        // seconds, for example 1234567890 ms gives "1234567".
        if (roleMessage.getServerCreatedTime() != null) {
            map.put("serverCreatedTime", String.valueOf(roleMessage.getServerCreatedTime().getTime() / 1000));
        }
        map.put("turnLevel", String.valueOf(notNull(roleMessage.getTurnLevel(), 0)));
        utilFactory.http().log().reportEnterGame(map).enqueue(new EntityCallback<ResponseBody>() {

            @Override
            public void onResponse(ResponseBody body) throws Exception {
                if (BuildConfig.DEBUG) {
                    Log.d(TAG, "sy report 进入游戏 " + utilFactory.gson().toJson(map));
                } else {
                    Log.i(TAG, "req：进入游戏上报成功");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                super.onFailure(call, e);
                Log.e(TAG, "req：进入游戏上报异常 ", e);
                // Like the role-creation report, failure re-sends after 1000 ms with no limit in
                // this code.
                MAIN_HANDLER.postDelayed(() -> DataReportImpl.this.enterGame(roleMessage), 1000);
            }
        });
    }

    private void roleCreatePage(RoleMessage roleMessage) {
        final HashMap<String, String> map = getCommonInfo();
        map.put("user_id", String.valueOf(utilFactory.config().getUserId()));
        map.put("server_id", notNull(roleMessage.getServerId(), ""));
        map.put("server_name", notNull(roleMessage.getServerName(), ""));
        map.put("channel", notNull(utilFactory.base().channelId(), ""));
        utilFactory.http().log().reportRoleCreatePage(map).enqueue(new EntityCallback<ResponseBody>() {

            @Override
            public void onResponse(ResponseBody body) throws Exception {
                if (BuildConfig.DEBUG) {
                    Log.d(TAG, "sy report 创角界面 " + utilFactory.gson().toJson(map));
                } else {
                    Log.i(TAG, "req：进入创角界面上报成功");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                super.onFailure(call, e);
                Log.e(TAG, "req：进入创角界面上报异常 ", e);
                MAIN_HANDLER.postDelayed(() -> DataReportImpl.this.roleCreatePage(roleMessage), 1000);
            }
        });
    }

    /**
     * Sends only the common device and user fields; the role message is not read, only passed on
     * to the retry.
     */
    private void selectServerPage(RoleMessage roleMessage) {
        final HashMap<String, String> map = getCommonInfo();
        utilFactory.http().log().reportServerPage(map).enqueue(new EntityCallback<ResponseBody>() {

            @Override
            public void onResponse(ResponseBody body) throws Exception {
                if (BuildConfig.DEBUG) {
                    Log.d(TAG, "sy report 选择服务器界面 " + utilFactory.gson().toJson(map));
                } else {
                    Log.i(TAG, "req:进入服务器选择界面上报成功");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                super.onFailure(call, e);
                Log.e(TAG, "req:进入服务器选择界面上报失败", e);
                // Debug builds log the failure and stop; only release builds retry after 1000 ms.
                if (BuildConfig.DEBUG) return;
                MAIN_HANDLER.postDelayed(() -> selectServerPage(roleMessage), 1000);
            }
        });
    }

    /**
     * Each call builds a new map: device, network, OS, time in seconds, app and SDK versions, plus
     * user_id when user info exists.
     */
    private HashMap<String, String> getCommonInfo() {
        final BaseMessageFactory baseFactory = utilFactory.base();
        final WebRequestFactory httpFactory = utilFactory.http();
        final SyUserInfo userInfo = utilFactory.config().getUserInfo();
        HashMap<String, String> map = new HashMap<>();
        map.put("device_id", baseFactory.deviceId());
        map.put("device_id_second", baseFactory.androidId());
        map.put("device_type", Build.MODEL);
        map.put("network", httpFactory.netWorkType());
        map.put("op", httpFactory.getOperator());
        map.put("os", "android");
        map.put("osversion", Build.VERSION.RELEASE);
        map.put("device_time", String.valueOf(System.currentTimeMillis() / 1000));
        map.put("appkey", baseFactory.appKey());
        map.put("game_version", baseFactory.getAppVersion());
        map.put("sdk_version", baseFactory.getSdkVersion());
        // With no user info the key is absent here; the role-page builders add user_id from config
        // afterwards anyway.
        if (userInfo != null) {
            map.put("user_id", String.valueOf(userInfo.getUserId()));
        }
        final String channelId = baseFactory.channelId();
        final String androidId = baseFactory.androidId();
        HashMap<String, String> extraMap = new HashMap<>();
        extraMap.put("android_uuid", baseFactory.localUUID());
        extraMap.put("oaid", baseFactory.oaid());
        extraMap.put("imei", baseFactory.imei());
        // Empty or null channel and Android ids become "" so the JSON and the flat map carry an
        // empty string.
        extraMap.put("jh_channel", TextUtils.isEmpty(channelId) ? "" : channelId);
        extraMap.put("android_id", TextUtils.isEmpty(androidId) ? "" : androidId);
        extraMap.put("appkey", baseFactory.appKey());
        // The extra identifiers are sent twice: once as a JSON string under extra_data and, on the
        // next line, as separate top-level keys.
        map.put("extra_data", utilFactory.gson().toJson(extraMap));
        // putAll overwrites the existing appkey entry with the same app-key value, so the result
        // does not change.
        map.putAll(extraMap);
        return map;
    }

    /**
     * Uses a typed request on a different endpoint from the other role reports; userInfo supplies
     * both the user id and the access token.
     */
    private void roleChange(RoleMessage roleMessage) {
        final SyUserInfo userInfo = utilFactory.config().getUserInfo();
        String extraData = extraData();
        // setDeviceTime receives milliseconds here, while getCommonInfo sends device_time in
        // seconds.
        final SyUpdateReportReq req = new SyUpdateReportReq()
                .setUserId(userInfo.getUserId())
                .setAppKey(utilFactory.base().appKey())
                .setServerId(roleMessage.getServerId())
                .setServerName(roleMessage.getServerName())
                .setRoleId(roleMessage.getRoleId())
                .setRoleName(roleMessage.getRoleName())
                .setRoleLevel(roleMessage.getLevel())
                .setGuild(roleMessage.getGuild())
                .setMoney(roleMessage.getMoney())
                .setAccessToken(userInfo.getAccessToken())
                .setDeviceId(utilFactory.base().deviceId())
                .setDeviceIdSecond(utilFactory.base().androidId())
                .setDeviceType(Build.MODEL)
                .setNetwork(utilFactory.http().netWorkType())
                .setDeviceTime(System.currentTimeMillis())
                .setGameVersion(utilFactory.base().getAppVersion())
                .setExtraData(extraData);
        utilFactory.http()
                .sy()
                .roleMessageReport(req)
                .enqueue(new EntityCallback<SyResp<String>>() {
                    @Override
                    public void onResponse(SyResp<String> resp) throws Exception {
                        if (BuildConfig.DEBUG) {
                            Log.d(TAG, "sy report 角色信息变化 " + utilFactory.gson().toJson(roleMessage));
                        } else {
                            Log.i(TAG, "req：角色升级（信息变化）上报成功");
                        }
                    }

                    // Unlike the other role reports, a failed role-change report is only logged
                    // and never retried.
                    @Override
                    public void onFailure(Call<SyResp<String>> call, Throwable e) {
                        super.onFailure(call, e);
                        Log.e(TAG, "req：角色升级（信息变化）上报失败", e);
                    }
                });
    }

    /**
     * Passes through the base factory's extra data, the same value given as the last argument of
     * the activation request.
     */
    private String extraData() {
        return utilFactory.base().getExtraData();
    }


}
