/*
 * Implements the preference, meta-data and UI helpers on top of the application context that
 * UtilFactory provides. Each preference call opens a private SharedPreferences by name; globalSP
 * and both putSp overloads use the fixed GLOBAL_SP_NAME file. getMetaData and isPad read package
 * and configuration data, miuiBottomBarMake changes the given activity's window only on Xiaomi
 * devices, and downloadForPhoto inserts a PNG into the shared image collection.
 */
package com.torritor.sy.sdk.core.utils.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.torritor.sy.sdk.core.factory.UtilFactory;

import java.io.IOException;
import java.io.OutputStream;

public class SyActivityImpl implements SyActivityFactory {

    public static final String TAG = "sy-activity";

    public static final String GLOBAL_SP_NAME = "sy-global-sp";

    private final UtilFactory utilFactory;

    public SyActivityImpl(UtilFactory utilFactory) {
        this.utilFactory = utilFactory;
    }

    @Override
    public SharedPreferences sp(String name) {
        return utilFactory.application().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public SharedPreferences globalSP() {
        return sp(GLOBAL_SP_NAME);
    }

    @Override
    public void putSp(String key, boolean value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate read sees the new value.
        globalSP().edit().putBoolean(key, value).apply();
    }

    @Override
    public void putSp(String key, int value) {
        globalSP().edit().putInt(key, value).apply();
    }

    @Override
    public String getMetaData(String name) {
        Context context = utilFactory.application();
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Numeric values are parsed into numbers by the system, so they are turned back into text.
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing own package gives null, the same as an absent key.
            return null;
        }
    }

    @Override
    public boolean isPad() {
        // screenLayout packs several fields; the mask keeps only the size bits, so LARGE and
        // XLARGE count as a pad while SMALL, NORMAL and UNDEFINED do not.
        int size = utilFactory.application().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    public void miuiBottomBarMake(Activity activity) {
        // Compared ignoring case; any other manufacturer leaves the window unchanged.
        if (!"Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return;
        }
        // Hides the navigation bar and lays content out beneath it; IMMERSIVE_STICKY lets a swipe
        // show the bar briefly before it hides again.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    @Override
    public void downloadForPhoto(Bitmap bitmap, String fileName) {
        ContentResolver resolver = utilFactory.application().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The media store may refuse the entry (no storage, no permission).
        if (uri == null) {
            Log.w(TAG, "downloadForPhoto: 无法写入相册 " + fileName);
            return;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            Log.d(TAG, "downloadForPhoto: 已保存到相册 " + fileName);
        } catch (IOException e) {
            Log.e(TAG, "downloadForPhoto: 保存失败", e);
        }
    }
}
