/*
 * Builds its view in code rather than from a layout: a white FrameLayout holding a centred
 * ProgressBar.
 */
package com.torritor.sy.sdk.core.web;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.torritor.sy.sdk.core.base.BaseFragment;

/**
 * 页面加载完成之前盖在 web 上的加载界面
 */
public class LoadingFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        // Opaque white so nothing underneath shows through.
        layout.setBackgroundColor(Color.WHITE);
        // 拦截点击，加载中不能操作下面的页面
        layout.setClickable(true);
        // WRAP_CONTENT with Gravity.CENTER keeps the spinner at its natural size in the middle,
        // whatever size the frame takes.
        layout.addView(new ProgressBar(inflater.getContext()),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return layout;
    }
}
