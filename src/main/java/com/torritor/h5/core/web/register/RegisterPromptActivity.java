/*
 * Shows the account name and password carried by a Serializable RegisterMessage, with a close
 * button that finishes the activity. skip starts the activity with the message attached through
 * ActUtil, and onCreate reads that message back.
 */
package com.torritor.h5.core.web.register;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.torritor.sy.sdk.core.R;
import com.torritor.sy.sdk.core.utils.activity.ActUtil;

import java.io.Serializable;

/**
 * 注册成功后提示账号与密码
 */
public class RegisterPromptActivity extends AppCompatActivity {

    public static void skip(Context context, RegisterMessage message) {
        ActUtil.startActivity(context, RegisterPromptActivity.class, message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sy_account_prompt);
        // Expects the intent to carry a message. The outer class can read the nested class's
        // private fields directly.
        RegisterMessage message = ActUtil.getSerializable(RegisterMessage.class, getIntent());
        ((TextView) findViewById(R.id.syAccount)).setText("账号：" + message.userName);
        ((TextView) findViewById(R.id.syPassword)).setText("密码：" + message.password);
        findViewById(R.id.syClose).setOnClickListener(v -> finish());
    }

    /**
     * A static nested Serializable class, so it can travel inside an Intent without an outer
     * instance.
     */
    public static class RegisterMessage implements Serializable {

        private final String userName;
        private final String password;

        public RegisterMessage(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }
    }
}
