/*
 * Fills the container with a centre-cropped splash picture and finishes the host activity after
 * the configured delay.
 */
package com.torritor.sy.sdk.core.fun.splash.impl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torritor.sy.sdk.core.R;
import com.torritor.sy.sdk.core.base.BaseFragment;
import com.torritor.sy.sdk.core.fun.splash.config.PictureSplashConfig;
import com.torritor.sy.sdk.core.utils.activity.ActUtil;

/**
 * 显示闪屏图片，到时间后关闭闪屏页面
 */
public class SplashPictureFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.sy_splash_picture);
        // Falls back to a default config, which is 2000 ms, when the arguments carry none.
        PictureSplashConfig config = ActUtil.getSerializable(PictureSplashConfig.class, getArguments(), new PictureSplashConfig());
        // finish() null-checks the activity, so if the fragment is gone when the delay fires,
        // nothing happens.
        imageView.postDelayed(this::finish, config.getShowMillis());
        return imageView;
    }
}
