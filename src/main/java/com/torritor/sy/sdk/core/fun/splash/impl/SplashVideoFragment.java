/*
 * Plays the configured splash video full-size and finishes the host activity when playback
 * completes or fails.
 */
package com.torritor.sy.sdk.core.fun.splash.impl;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.torritor.sy.sdk.core.base.BaseFragment;
import com.torritor.sy.sdk.core.fun.splash.config.VideoSplashConfig;
import com.torritor.sy.sdk.core.utils.activity.ActUtil;

/**
 * 播放闪屏视频，播放完或出错时关闭闪屏页面
 */
public class SplashVideoFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VideoView videoView = new VideoView(inflater.getContext());
        // The arguments must carry a VideoSplashConfig; the fallback here is null.
        VideoSplashConfig config = ActUtil.getSerializable(VideoSplashConfig.class, getArguments(), null);
        videoView.setVideoURI(Uri.parse(config.getVideoUri()));
        videoView.setOnCompletionListener(mp -> finish());
        videoView.setOnErrorListener((mp, what, extra) -> {
            finish();
            // Returning true marks the error as handled, so VideoView shows no error dialog and
            // the completion listener does not also fire.
            return true;
        });
        videoView.start();
        return videoView;
    }
}
