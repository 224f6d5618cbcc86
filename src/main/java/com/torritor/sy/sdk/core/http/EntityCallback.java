/*
 * Retrofit callback base that sends a 2xx body to onResponse(T) and everything else to onFailure.
 * It then completes the optional init registration event. The finished flag stops a second
 * completion when both paths run.
 */
package com.torritor.sy.sdk.core.http;

import android.util.Log;

import com.torritor.sy.sdk.core.config.InitRegister;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Retrofit 回调：成功时给出返回体；请求失败、非 2xx 返回、onResponse 抛出的异常都进入 onFailure。
 * 传入的初始化事件在任何结果下都只完成一次。
 */
public abstract class EntityCallback<T> implements Callback<T> {

    public static final String TAG = "sy-http";

    private final InitRegister.RegisterEventFinish event;
    private boolean finished;

    public EntityCallback() {
        this(null);
    }

    public EntityCallback(InitRegister.RegisterEventFinish event) {
        this.event = event;
    }

    /**
     * 2xx 返回体，可能为 null
     */
    public abstract void onResponse(T body) throws Exception;

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {
            if (response.isSuccessful()) {
                onResponse(response.body());
            } else {
                // For a 404, onFailure logs and finishes the event, and the later finish in the
                // finally block does nothing.
                onFailure(call, new HttpException(response));
            }
        } catch (Exception e) {
            onFailure(call, e);
        } finally {
            // Runs even when a subclass overrides onFailure without calling super, so success and
            // error responses still finish the event.
            finish();
        }
    }

    /**
     * 重写时调用 super，事件才会在请求失败时完成
     */
    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.e(TAG, "请求异常", t);
        finish();
    }

    private void finish() {
        if (event != null && !finished) {
            finished = true;
            event.finish();
        }
    }
}
