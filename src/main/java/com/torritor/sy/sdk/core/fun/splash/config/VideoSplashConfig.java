/*
 * Video splash settings holding the URI string that SplashVideoFragment parses and plays.
 */
package com.torritor.sy.sdk.core.fun.splash.config;

/**
 * 视频闪屏，播放完结束
 */
public class VideoSplashConfig extends SplashConfig {

    private final String videoUri;

    public VideoSplashConfig(String videoUri) {
        this.videoUri = videoUri;
    }

    public String getVideoUri() {
        return videoUri;
    }
}
