/*
 * Consent screen for the user agreement and privacy policy. toSkip keeps the caller's listener in
 * a static field and starts the screen with both page URLs as extras. onCreate builds a text whose
 * two titles are tappable and open those pages in a full-screen dialog. Either button hands the
 * choice to the stored listener and clears it, and back does nothing, so only a button closes the
 * screen.
 */
package com.torritor.sy.sdk.plugin.propocol.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.yw.lib.view.propocol.R;

/**
 * 用户协议与隐私政策的同意页面，同意或拒绝后关闭，结果只回调一次
 */
public class UserProtocolActivity extends AppCompatActivity {

    /**
     * Extra keys shared by toSkip, which writes the two URLs, and onCreate, which reads them.
     */
    private static final String USER_URL = "user_url";
    private static final String PRIVACY_URL = "privacy_url";

    /**
     * 当前页面的监听（不能随 Intent 传递）
     */
    private static OnUserProtocolResponseListener listener;

    /**
     * A second call before the screen answers overwrites the listener, so only the latest caller
     * hears the choice.
     */
    public static void toSkip(Activity activity, String userUrl, String privacyUrl, OnUserProtocolResponseListener responseListener) {
        listener = responseListener;
        activity.startActivity(new Intent(activity, UserProtocolActivity.class)
                .putExtra(USER_URL, userUrl)
                .putExtra(PRIVACY_URL, privacyUrl));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iyw_lib_view_user_protocol);
        SpannableStringBuilder text = new SpannableStringBuilder("欢迎使用本游戏！请您在使用前仔细阅读并同意");
        appendLink(text, "《用户协议》", getIntent().getStringExtra(USER_URL));
        text.append("和");
        appendLink(text, "《隐私政策》", getIntent().getStringExtra(PRIVACY_URL));
        text.append("，了解我们如何收集、使用和保护您的个人信息。点击“同意”即表示您已阅读并同意上述协议。");
        TextView content = findViewById(R.id.tv_content);
        content.setText(text);
        content.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.btn_agree).setOnClickListener(v -> respond(true));
        findViewById(R.id.btn_refuse).setOnClickListener(v -> respond(false));
    }

    /**
     * The start is taken before appending so the span covers exactly the new title. For the first
     * title the intro text is 21 characters, so the span runs from 21 to 27. EXCLUSIVE_EXCLUSIVE
     * keeps text appended right after it, such as 和, out of the link.
     */
    private void appendLink(SpannableStringBuilder text, String name, String url) {
        int start = text.length();
        text.append(name);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openPage(url);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 全屏打开协议页面，关闭按钮返回
     */
    private void openPage(String url) {
        // The full-screen theme makes the dialog cover the window. Setting a WebViewClient keeps
        // link navigation inside this WebView instead of handing it to a browser.
        Dialog dialog = new Dialog(this, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        dialog.setContentView(R.layout.iyw_lib_view_protocol_web);
        WebView webView = dialog.findViewById(R.id.yw_mi_web_view);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        dialog.findViewById(R.id.mi_btn_close).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * The static listener is read and cleared before finishing, so a second tap, on either button,
     * finds null and calls nothing. This keeps the answer to one callback.
     */
    private void respond(boolean agree) {
        OnUserProtocolResponseListener responseListener = listener;
        listener = null;
        finish();
        if (responseListener == null) return;
        if (agree) {
            responseListener.agree();
        } else {
            responseListener.unAgree();
        }
    }

    /**
     * 必须选择同意或拒绝
     */
    @Override
    public void onBackPressed() {
    }
}
