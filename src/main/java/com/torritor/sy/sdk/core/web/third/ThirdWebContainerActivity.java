/*
 * Opens a web page in its own activity, with the page shown by a ThirdWebFragment. The static
 * loadUrl drops repeated calls that come too close together, checks the config, and passes the
 * config in the launch intent. onCreate reads that config back and then posts the work of sizing
 * the container and adding the fragment. onBackPressed reads the config again to decide whether to
 * hand the event to a listener, finish, or ignore it.
 */
package com.torritor.sy.sdk.core.web.third;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.torritor.sy.sdk.core.base.ContainerActivity;
import com.torritor.sy.sdk.core.utils.activity.ActUtil;

/**
 * 使用容器的活动。
 */
public class ThirdWebContainerActivity extends ContainerActivity {
    public static final String TAG = "三方链接加载";
    private ThirdWebFragment fragment;

    //防止快速点击多次而出现重复打开的情况
    private static long invokeTime;
    //防止快速点击的偏移时间。
    private static final long CLICK_OFFSET_TIME = 1000;

    public static void loadUrl(Context context, LoadConfig config) {
        long currentTimeMillis = System.currentTimeMillis();
        // A rejected call also resets the window. With calls at 0, 800 and 1600 ms, only the first
        // opens: 800 is within 1000 of 0, and 1600 − 800 = 800 is within 1000 too.
        if (currentTimeMillis - invokeTime <= CLICK_OFFSET_TIME) {
            invokeTime = currentTimeMillis;
            return;
        }
        // Set before validation, so a call with a null config or empty URL still blocks calls in
        // the next second.
        invokeTime = currentTimeMillis;
        if (config == null) {
            Log.e(TAG, "配置为空");
            return;
        }
        if (TextUtils.isEmpty(config.getUrl())) {
            Log.e(TAG, "加载的链接为空！");
            return;
        }

        ActUtil.startActivity(context, ThirdWebContainerActivity.class, config);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LoadConfig config = ActUtil.getSerializable(LoadConfig.class, getIntent());
        if (config == null) {
            Log.e(TAG, "配置为空");
            finish();
            return;
        }
        // Queued on the container's message queue, so the resize and the fragment transaction run
        // after onCreate returns.
        getContainer().post(() -> {


            if (LoadConfig.SizeType.SMALL == config.getSizeType()) {
                smallContainer();
            }

            String url = config.getUrl();
            // A non-null saved state means the fragment manager restores the fragment itself, and
            // adding another would duplicate it. In that case the fragment field stays null.
            if (savedInstanceState == null) {
                fragment = new ThirdWebFragment();
                Bundle bundle = ActUtil.makeBundle(url);
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(getContainerId(), fragment).commit();
            }
        });

    }

    @Override
    public void onBackPressed() {
        boolean canBackToFinishActivity = true;
        LoadConfig config = ActUtil.getSerializable(LoadConfig.class, getIntent());
        if (config != null) {
            BackPressedListener listener = config.getOnBackPressedListener();
            // A listener takes over the back press completely, and the activity is not finished
            // here.
            if (listener != null) {
                listener.onBackPressed();
                return;
            } else {
                canBackToFinishActivity = config.isCanBackToFinishActivity();
            }
        }

        // When this is false, the back press is ignored.
        if (canBackToFinishActivity) {
            super.onBackPressed();
        }
    }
}
