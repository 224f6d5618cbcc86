/*
 * Drives several SDK screens from one caller activity. A static entry method records an activity
 * start on the caller. open builds that activity from the recorded intent and checks that it draws
 * something. The test acts on the screen, and deliver passes the finished screen's result back to
 * the caller so the entry method's callback runs. Covered are login success and cancel, the web
 * container's one-per-second limit and empty URL, the picture splash timeout, the protocol
 * screen's links and single answer, and the quick alert's close button.
 */
package com.torritor.sy.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.hndyuc.Platform;
import com.hndyuc.notifier.ExitNotifier;
import com.qk.plugin.qkfx.AlertDialog;
import com.torritor.h5.core.GameHarness;
import com.torritor.lib.jsbridge.SyWebView;
import com.torritor.sy.cps.CpsExpend;
import com.torritor.sy.sdk.core.fun.auth.AuthInfo;
import com.torritor.sy.sdk.core.fun.auth.Result;
import com.torritor.sy.sdk.core.fun.splash.config.PictureSplashConfig;
import com.torritor.sy.sdk.core.fun.splash.impl.SplashScreenActivity;
import com.torritor.sy.sdk.core.web.SDKWebView;
import com.torritor.sy.sdk.core.web.login.LoginRegisterActivity;
import com.torritor.sy.sdk.core.web.third.LoadConfig;
import com.torritor.sy.sdk.core.web.third.ThirdWebContainerActivity;
import com.torritor.sy.sdk.plugin.propocol.view.OnUserProtocolResponseListener;
import com.torritor.sy.sdk.plugin.propocol.view.UserProtocolActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

    /**
     * Every screen is started from this activity, and its shadow records the starts and receives
     * the results.
     */
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    /** Opens the started activity and draws it. */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Robolectric does not start the activity from the recorded intent, so the test builds and
        // sets it up itself.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Bitmap bitmap = GameHarness.draw(activity);
        // A newly created ARGB_8888 bitmap of the same size is fully transparent. Inequality means
        // the activity drew at least one pixel.
        assertFalse(bitmap.sameAs(Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888)));
        return activity;
    }

    private void deliver(ShadowActivity.IntentForResult started, Activity finished) {
        assertTrue(finished.isFinishing());
        // receiveResult hands the finished screen's result code and intent to the caller's
        // onActivityResult for the matching request. The entry method's callback therefore runs
        // only after this call.
        shadowOf(caller).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    @Test
    public void loginPageReturnsTheUserOrCancel() {
        List<Object> results = new ArrayList<>();
        LoginRegisterActivity.login(caller, null, (result, info, message, restart) -> {
            results.add(result);
            results.add(info);
        });
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        LoginRegisterActivity login = open(LoginRegisterActivity.class, started.intent);
        SDKWebView web = login.findViewById(R.id.syWebView);
        ((SyWebView.JsBridge) shadowOf(web).getJavascriptInterface(SyWebView.BRIDGE_NAME)).handle("registLoginVerifySuccessFunction",
                "{\"sessionId\":\"code-7\",\"accessToken\":\"token-7\",\"userId\":7,\"userName\":\"player7\",\"password\":\"pw\",\"activityLink\":{}}");
        deliver(started, login);
        assertEquals(Result.SUCCESS, results.get(0));
        AuthInfo info = (AuthInfo) results.get(1);
        assertEquals("code-7", info.getAuthorizeCode());
        assertEquals(Integer.valueOf(7), info.getUserId());
        assertEquals("player7", info.getUserName());
        // The CPS report keeps the token and the session apart.
        String cps = GameHarness.logs(CpsExpend.TAG, "loginSuccess").get(0);
        // The line must contain the token and the session code as separate adjacent fields in this
        // order. It is also passed as the failure message so it prints when the check fails.
        assertTrue(cps, cps.contains("\"accessToken\":\"token-7\",\"authorizeCode\":\"code-7\""));

        results.clear();
        LoginRegisterActivity.login(caller, null, (result, info2, message, restart) -> results.add(result));
        started = shadowOf(caller).getNextStartedActivityForResult();
        // This screen is not drawn; it is only set up so that back can be pressed, which must
        // finish it with a cancel result.
        login = Robolectric.buildActivity(LoginRegisterActivity.class, started.intent).setup().get();
        login.onBackPressed();
        deliver(started, login);
        // The callback must run exactly once, with CANCEL and nothing else.
        assertEquals(List.of(Result.CANCEL), results);
    }

    @Test
    public void webContainerOpensOnceASecondAndNeverForAnEmptyUrl() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ThirdWebContainerActivity.loadUrl(app, new LoadConfig("https://page.example/vip").setSizeType(LoadConfig.SizeType.SMALL));
        Intent started = shadowOf(app).getNextStartedActivity();
        ThirdWebContainerActivity.loadUrl(app, new LoadConfig("https://page.example/other"));
        // A second start right after the first is dropped, so the throttle stops it before any
        // activity is recorded.
        assertNull(shadowOf(app).getNextStartedActivity());
        ThirdWebContainerActivity page = open(ThirdWebContainerActivity.class, started);
        SDKWebView web = page.findViewById(R.id.syWebView);
        assertEquals("https://page.example/vip", shadowOf(web).getLastLoadedUrl());

        // Waiting past one second clears the throttle, so the empty URL below is refused for being
        // empty and not for timing.
        Thread.sleep(1100);
        ThirdWebContainerActivity.loadUrl(app, new LoadConfig(""));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pictureSplashEndsAndRunsTheCallback() {
        boolean[] ended = {false};
        SplashScreenActivity.show(caller, new PictureSplashConfig(), () -> ended[0] = true);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        SplashScreenActivity splash = open(SplashScreenActivity.class, started.intent);
        // The splash must still be up before the main looper's clock is advanced.
        assertFalse(splash.isFinishing());
        // Advancing the main looper by three seconds runs the posted work that ends the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        deliver(started, splash);
        assertTrue(ended[0]);
    }

    @Test
    public void protocolLinksOpenThePagesAndOneAnswerReachesTheListener() {
        // Index 0 counts agree calls and index 1 counts refusals.
        int[] answers = new int[2];
        UserProtocolActivity.toSkip(caller, "https://p.example/user", "https://p.example/privacy", new OnUserProtocolResponseListener() {
            @Override
            public void agree() {
                answers[0]++;
            }

            @Override
            public void unAgree() {
                answers[1]++;
            }
        });
        UserProtocolActivity screen = open(UserProtocolActivity.class, shadowOf(caller).getNextStartedActivity());
        TextView content = screen.findViewById(com.yw.lib.view.propocol.R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        // The second clickable span is taken as the privacy link, which the URL check below
        // confirms.
        text.getSpans(0, text.length(), ClickableSpan.class)[1].onClick(content);
        Dialog page = ShadowDialog.getLatestDialog();
        WebView pageWeb = page.findViewById(com.yw.lib.view.propocol.R.id.yw_mi_web_view);
        assertEquals("https://p.example/privacy", shadowOf(pageWeb).getLastLoadedUrl());
        // Pressing the page dialog's close button must dismiss it.
        page.findViewById(com.yw.lib.view.propocol.R.id.mi_btn_close).performClick();
        assertFalse(page.isShowing());

        screen.findViewById(com.yw.lib.view.propocol.R.id.btn_agree).performClick();
        // Refuse is pressed after agree, yet the counts must show one agree and no refusal. Only
        // the first answer reaches the listener once the screen is finishing.
        screen.findViewById(com.yw.lib.view.propocol.R.id.btn_refuse).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(1, answers[0]);
        assertEquals(0, answers[1]);
    }

    @Test
    public void quickAlertCloseCallsTheExitNotifier() {
        boolean[] exited = {false};
        Platform.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                exited[0] = true;
            }

            @Override
            public void onFailed(String message, String trace) {
            }
        });
        AlertDialog dialog = new AlertDialog(caller);
        dialog.show();
        // The view with this id must exist, so a missing view fails here rather than as a null
        // pointer on the next line.
        assertNotNull(dialog.findViewById(0x00002714));
        dialog.findViewById(0x00002714).performClick();
        // The notifier is removed from the Platform singleton before the assertions, so a failing
        // check does not leave it in place for later tests.
        Platform.getInstance().setExitNotifier(null);
        assertTrue(exited[0]);
        assertFalse(dialog.isShowing());
        // Closing the alert must call the exit notifier and dismiss the dialog without finishing
        // the caller activity.
        assertFalse(caller.isFinishing());
    }
}
