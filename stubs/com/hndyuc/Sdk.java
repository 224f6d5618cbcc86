/*
 * Stand-in for the Quick channel SDK (a sign-in and billing service that is not rebuilt here).
 */
package com.hndyuc;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Init always succeeds; the lifecycle calls do nothing.
 */
public class Sdk {

    public static final String TAG = "quick-stand-in";

    private static final Sdk INSTANCE = new Sdk();

    /** The product key of the last init; User's tokens are made with it. */
    String productKey;

    public static Sdk getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String productCode, String productKey) {
        Log.d(TAG, "init: productCode=" + productCode);
        this.productKey = productKey;
        Platform.getInstance().getInitNotifier().onSuccess();
    }

    /**
     * The user confirms the exit.
     */
    public void exit(Activity activity) {
        Platform.getInstance().getExitNotifier().onSuccess();
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
