/*
 * Hosts one fragment at a time in a container view that fills the screen by default. Subclasses
 * call replace to swap the fragment and smallContainer to shrink the container to a centred
 * window. setResult returns a serializable entity in the result Intent, with the code taken from
 * the ActivityResult.
 */
package com.torritor.sy.sdk.core.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.torritor.sy.sdk.core.R;
import com.torritor.sy.sdk.core.utils.activity.ActUtil;

import java.io.Serializable;

/**
 * 承载一个 Fragment 的页面，容器默认铺满，smallContainer() 后为居中的小窗口
 */
public abstract class ContainerActivity extends FragmentActivity {

    private View container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sy_activity_container);
        // Cached for smallContainer, which therefore only works after onCreate has run.
        container = findViewById(R.id.syContainer);
    }

    public View getContainer() {
        return container;
    }

    public int getContainerId() {
        return R.id.syContainer;
    }

    public void replace(BaseFragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(getContainerId(), fragment)
                .commitAllowingStateLoss();
    }

    /**
     * 缩小容器：宽为屏幕短边的 90%，高为短边的 80%，居中
     */
    public void smallContainer() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Using the shorter side gives the same window size in both orientations. For example,
        // 1080x2340 gives side 1080, so the window is 972 wide and 864 tall.
        int side = Math.min(metrics.widthPixels, metrics.heightPixels);
        container.setLayoutParams(new FrameLayout.LayoutParams(side * 9 / 10, side * 8 / 10, Gravity.CENTER));
    }

    /**
     * 设置返回结果，实体随 Intent 返回
     */
    public <T extends Serializable> void setResult(ActivityResult<T> result, T entity) {
        setResult(result.getResultCode(), ActUtil.makeIntent(entity));
    }
}
