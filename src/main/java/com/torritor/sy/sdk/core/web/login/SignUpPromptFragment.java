/*
 * Shows the new account name and password from its arguments with the close control hidden, and
 * holds back a task until a fixed delay has passed. start posts a SHOW_MILLIS timer on the
 * main-thread SyHandler. run executes the task at once if the timer has fired, or stores it for
 * the timer to run. Only one task is stored, so a second run before the timer replaces the first,
 * and without start a stored task never runs.
 */
package com.torritor.sy.sdk.core.web.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torritor.sy.sdk.core.R;
import com.torritor.sy.sdk.core.base.BaseFragment;
import com.torritor.sy.sdk.core.utils.sync.SyHandler;

/**
 * 注册成功后显示新账号与密码，显示满 SHOW_MILLIS 后才执行交给它的任务
 */
public class SignUpPromptFragment extends BaseFragment {

    /**
     * E.g. with start at 0 ms, a task given at 1000 ms runs at 3000 ms, and one given at 4000 ms
     * runs at once.
     */
    private static final long SHOW_MILLIS = 3000;
    private static final String USER_NAME = "userName";
    private static final String PASSWORD = "password";

    private boolean shown;
    private Runnable task;

    public static SignUpPromptFragment create(String userName, String password) {
        SignUpPromptFragment fragment = new SignUpPromptFragment();
        Bundle bundle = new Bundle();
        bundle.putString(USER_NAME, userName);
        bundle.putString(PASSWORD, password);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sy_account_prompt, container, false);
        ((TextView) view.findViewById(R.id.syAccount)).setText("账号：" + getArguments().getString(USER_NAME));
        ((TextView) view.findViewById(R.id.syPassword)).setText("密码：" + getArguments().getString(PASSWORD));
        view.findViewById(R.id.syClose).setVisibility(View.GONE);
        return view;
    }

    /**
     * 开始计时
     */
    public void start() {
        SyHandler.getUi().postDelayed(() -> {
            shown = true;
            if (task != null) task.run();
        }, SHOW_MILLIS);
    }

    /**
     * 显示满时间后执行，已满则立即执行
     */
    public void run(Runnable task) {
        if (shown) {
            task.run();
        } else {
            this.task = task;
        }
    }
}
