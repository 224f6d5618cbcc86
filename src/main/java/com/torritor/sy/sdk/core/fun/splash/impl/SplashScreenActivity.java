/*
 * Shows a full-screen splash for a picture or video configuration and tells the caller when it
 * closes. show starts this activity for a result with the config. onCreate reads that config back
 * from the intent, picks the matching fragment and hands it the same extras. When a result
 * arrives, the callback calls the caller's SplashFinish.
 */
package com.torritor.sy.sdk.core.fun.splash.impl;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.torritor.sy.sdk.core.BuildConfig;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.base.BaseFragment;
import com.torritor.sy.sdk.core.base.ContainerActivity;
import com.torritor.sy.sdk.core.fun.splash.SplashFinish;
import com.torritor.sy.sdk.core.fun.splash.config.PictureSplashConfig;
import com.torritor.sy.sdk.core.fun.splash.config.SplashConfig;
import com.torritor.sy.sdk.core.fun.splash.config.VideoSplashConfig;
import com.torritor.sy.sdk.core.utils.activity.ActUtil;

public class SplashScreenActivity extends ContainerActivity {

  public static final String TAG = "sy-splash";

  public static void show(Activity context, SplashConfig splashConfig, SplashFinish splashFinish) {
    ActUtil.startActivityForResult(context, SplashScreenActivity.class, splashConfig,
        (resultCode, data) -> {
          Log.d(TAG, "show: 闪屏结束");
          splashFinish.finish();
        });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Window window = this.getWindow();
    // Full-screen is set on the window right after super.onCreate, before any fragment is
    // attached.
    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    SyGlobalUtils.syUtil().miuiBottomBarMake(this);
    SplashConfig serializable = ActUtil.getSerializable(SplashConfig.class, getIntent());

    BaseFragment fragment;
    if (serializable instanceof PictureSplashConfig) {
      fragment = new SplashPictureFragment();
    } else if (serializable instanceof VideoSplashConfig) {
      fragment = new SplashVideoFragment();
    } else {
      // A config that is neither a picture nor a video config, including a missing one, closes the
      // activity with no fragment shown.
      finish();
      return;
    }
    Bundle extras = getIntent().getExtras();
    // 传过去
    fragment.setArguments(extras);
    replace(fragment);
  }

  @Override
  public void onBackPressed() {
    // Outside debug builds the back press is swallowed, so the user cannot leave the splash with
    // the back key.
    if (BuildConfig.DEBUG) {
      // 通过了debug环境可以退出闪屏
      Toast.makeText(this, "debug 环境可以退出闪屏", Toast.LENGTH_SHORT).show();
      super.onBackPressed();
    }
  }
}
