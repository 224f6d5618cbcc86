/*
 * Hosts LoginFragment in a resized container and turns its activity result into a LoginCallback
 * call. login starts this activity for result with a LoginActivityBean. The fragment or
 * onBackPressed sets one of the three ActivityResult codes. The callback then maps that code to a
 * Result, together with user info or a message.
 */
package com.torritor.sy.sdk.core.web.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.torritor.sy.sdk.core.base.ActivityResult;
import com.torritor.sy.sdk.core.base.BaseFragment;
import com.torritor.sy.sdk.core.base.ContainerActivity;
import com.torritor.sy.sdk.core.fun.auth.AuthInfo;
import com.torritor.sy.sdk.core.fun.auth.LoginActivityBean;
import com.torritor.sy.sdk.core.fun.auth.LoginCallback;
import com.torritor.sy.sdk.core.fun.auth.Result;
import com.torritor.sy.sdk.core.utils.activity.ActUtil;

/**
 * 登录注册页面容器
 */
public class LoginRegisterActivity extends ContainerActivity {

    public static final String TAG = "sy—login";
    /**
     * Each result pairs a code with LoginActivityBean, the type that login reads back from the
     * result intent.
     */
    public static final ActivityResult<LoginActivityBean> LOGIN_SUCCESS = new ActivityResult<>(
            6666, LoginActivityBean.class
    );
    public static final ActivityResult<LoginActivityBean> LOGIN_FAILURE = new ActivityResult<>(
            9999, LoginActivityBean.class
    );
    public static final ActivityResult<LoginActivityBean> LOGIN_CANCEL = new ActivityResult<>(
            7777, LoginActivityBean.class
    );

    private BaseFragment fragment;

    public static void login(Activity activity, LoginActivityBean entity, LoginCallback callback) {
        // A null bean is replaced, so the activity always receives an entity to pass on to
        // LoginFragment.
        if (entity == null)
            entity = new LoginActivityBean();

        // 传递序列化实体
        ActUtil.startActivityForResult(activity, LoginRegisterActivity.class, entity,
                (resultCode, data) -> {
                    // 请求的结果
                    if (resultCode == LOGIN_SUCCESS.getResultCode()) {
                        LoginActivityBean intentEntity = ActUtil.getResultIntentEntity(LOGIN_SUCCESS, data);
                        SyUserInfo info = intentEntity.getSyUserInfo();
                        // A success without SyUserInfo is reported as FAILURE.
                        if (info == null)
                            callback.loginResult(Result.FAILURE, null, "获取用户信息异常", intentEntity.isRestartLogin());
                        else
                            callback.loginResult(Result.SUCCESS, new AuthInfo(info.getAuthorizeCode(), info.getUserId(), info.getUserName()), null, intentEntity.isRestartLogin());
                    } else if (resultCode == LOGIN_FAILURE.getResultCode()) {
                        LoginActivityBean intentEntity = ActUtil.getResultIntentEntity(LOGIN_FAILURE, data);
                        String message = intentEntity.getMessage();
                        callback.loginResult(Result.FAILURE, null, message, intentEntity.isRestartLogin());
                    } else if (resultCode == LOGIN_CANCEL.getResultCode()) {
                        Log.d(LoginRegisterActivity.TAG, "login: 登录取消");
                        LoginActivityBean intentEntity = ActUtil.getResultIntentEntity(LOGIN_CANCEL, data);
                        callback.loginResult(Result.CANCEL, null, null, intentEntity.isRestartLogin());
                    } else {
                        // Any other code, such as Activity.RESULT_CANCELED when no result was set,
                        // gives NONE with the code as the message, for example "0", and restart
                        // false.
                        callback.loginResult(Result.NONE, null, String.valueOf(resultCode), false);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs the resize and the fragment setup from the container's message queue rather than
        // directly inside onCreate.
        getContainer().post(() -> {
            // 更改大小
            smallContainer();

            // After recreation the fragment manager restores the existing fragment, so a new one
            // is added only on first creation.
            if (savedInstanceState == null) {
                fragment = new LoginFragment();
                // The intent extras become the fragment's arguments, which is where LoginFragment
                // reads its LoginActivityBean.
                fragment.setArguments(getIntent().getExtras());

                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(getContainerId(), fragment)
                        .commit();
            }
        });
    }

    @Override
    public void replace(BaseFragment fragment) {
        super.replace(fragment);
        // Keeps the field pointing at the fragment currently shown.
        this.fragment = fragment;
    }

    @Override
    public void onBackPressed() {
        // 点击返回时
        setResult(LOGIN_CANCEL, ActUtil.getSerializable(LoginActivityBean.class, getIntent(), new LoginActivityBean()).setMessage("取消登录"));
        super.onBackPressed();
    }
}
