/*
 * Exit flow for the game. One runnable closes the activity and reports EXIT; it is handed to the
 * app market or run by the dialog's confirm button.
 */
package com.torritor.sy.sdk.core.fun.exit.popup;

import android.app.Activity;
import android.app.AlertDialog;

import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.factory.model.AppExit;
import com.torritor.sy.sdk.core.plugin.AppMarket;

/**
 * 退出游戏：应用市场有自己的退出弹窗时用它，否则显示退出弹窗。
 * 退出只关闭页面（不结束进程）。
 */
public class AppExitImpl implements AppExitEventCallBack {

    public AppExitImpl(UtilFactory utilFactory) {
    }

    public void exitApp(Activity activity) {
        // Callers that don't need the outcome get an empty callback.
        exitAppForResult(activity, event -> {
        });
    }

    public void exitAppForResult(Activity activity, AppExit.ExitCallback callback) {
        Runnable exit = () -> {
            activity.finish();
            callback.onExit(AppExit.ExitEvent.EXIT);
        };
        boolean shown = AppMarket.singleInstance().exitApp(activity, exit::run);
        // When the market reports that it showed its own prompt, the SDK dialog is skipped, and
        // exit has been passed on to that prompt.
        if (shown) return;
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", (dialog, which) -> exit.run())
                .setNegativeButton("取消", (dialog, which) -> callback.onExit(AppExit.ExitEvent.CANCEL))
                .show();
    }
}
