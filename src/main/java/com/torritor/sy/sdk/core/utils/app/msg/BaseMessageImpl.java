/*
 * Supplies app and device identity: app key, secret and SDK status come from manifest meta-data
 * under the names MetaDataNameFactory gives, and the other values come from build constants and
 * system services. deviceId falls back from IMEI to Android ID to a UUID generated once and kept
 * in the global preferences. The OAID is fetched asynchronously by the Device worker and cached in
 * a volatile field when it arrives. As a result, oaid, oaIdForUUID and getExtraData change their
 * results once syncOAID has delivered a non-null value.
 */
package com.torritor.sy.sdk.core.utils.app.msg;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.hutool.core.convert.Convert;

import com.torritor.sy.sdk.core.BuildConfig;
import com.torritor.sy.sdk.core.config.meta.MetaDataNameFactory;
import com.torritor.sy.sdk.core.factory.UtilFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import site.melradex.yw.utils.mdid.Device;

public class BaseMessageImpl implements BaseMessageFactory {

    public static final String TAG = "sy-base-message";

    public static final String SP_KEY_LOCAL_UUID = "sy-local-uuid";

    private final UtilFactory utilFactory;
    private final MetaDataNameFactory metaDataName;
    /**
     * Kept once the device library has answered.
     */
    private volatile String oaid;

    public BaseMessageImpl(UtilFactory utilFactory, MetaDataNameFactory metaDataName) {
        this.utilFactory = utilFactory;
        this.metaDataName = metaDataName;
    }

    @Override
    public String appKey() {
        return utilFactory.activity().getMetaData(metaDataName.appKeyName());
    }

    @Override
    public String appSecret() {
        return utilFactory.activity().getMetaData(metaDataName.appSecretName());
    }

    @Override
    public int getSdkStatus() {
        // Convert.toInt gives 0 when the meta-data is absent or not a number; "3" gives 3.
        return Convert.toInt(utilFactory.activity().getMetaData(metaDataName.sdkStatusName()), 0);
    }

    @Override
    public String getSdkVersion() {
        return BuildConfig.MAVEN_AAR_VERSION;
    }

    @Override
    public String getAppVersion() {
        Context context = utilFactory.application();
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A null version name and a missing package both give an empty string.
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * No channel plug-in is part of this program.
     */
    @Override
    public String channelId() {
        return null;
    }

    @Override
    public String deviceId() {
        // E.g. on Android 10 and later imei is always empty, so the Android ID is used, and the
        // UUID only if that is empty too.
        String imei = imei();
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        String androidId = androidId();
        return TextUtils.isEmpty(androidId) ? localUUID() : androidId;
    }

    @Override
    public String deviceName() {
        return Build.MODEL;
    }

    @Override
    public String androidId() {
        String androidId = Settings.Secure.getString(utilFactory.application().getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    @Override
    public String localUUID() {
        SharedPreferences sp = utilFactory.activity().globalSP();
        String uuid = sp.getString(SP_KEY_LOCAL_UUID, null);
        // Generated only when none is stored; apply updates the in-memory preferences at once, so
        // the next call returns the same UUID.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(SP_KEY_LOCAL_UUID, uuid).apply();
        }
        return uuid;
    }

    /**
     * Android 10 and later give apps no IMEI; before that it needs READ_PHONE_STATE.
     */
    @Override
    public String imei() {
        Context context = utilFactory.application();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ActivityCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        return imei == null ? "" : imei;
    }

    @Override
    public String oaid() {
        return oaid == null ? "" : oaid;
    }

    @Override
    public String oaIdForUUID() {
        // TextUtils.isEmpty covers both null and empty, so the UUID stands in until an OAID is
        // cached.
        return TextUtils.isEmpty(oaid) ? localUUID() : oaid;
    }

    @Override
    public void syncOAID(Device.MdidResultListener callback) {
        // A cached OAID is delivered at once on the calling thread, without asking the worker.
        if (oaid != null) {
            callback.support(oaid);
            return;
        }
        // Calls made while a request is running are queued by the worker and served with its result.
        Device.worker().asyncOAID(utilFactory.application(), result -> {
            Log.d(TAG, "oaid: " + result);
            // A null result is not cached, so a later call asks again, but the callback still
            // receives null.
            if (result != null) {
                oaid = result;
            }
            callback.support(result);
        });
    }

    @Override
    public String getExtraData() {
        Map<String, String> map = new HashMap<>();
        map.put("android_uuid", localUUID());
        // Reads the cached OAID, so this entry is empty until syncOAID has succeeded.
        map.put("oaid", oaid());
        map.put("imei", imei());
        map.put("android_id", androidId());
        return utilFactory.gson().toJson(map);
    }

    @Override
    public boolean isEmulator() {
        // True as soon as one build string matches a known emulator pattern, e.g. a FINGERPRINT
        // starting with generic.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.startsWith("sdk");
    }
}
