/*
 * Launches the program the way the launcher does, after the server is started once for the class,
 * and checks what is on screen. The launched MainActivity must share its Application with the SDK
 * singleton. A loading ProgressDialog must be showing with the expected message. A
 * UserProtocolActivity must have been started over it. Its content must include the policy title
 * and its agree button must be visible. The consent screen is saved as an image before the last
 * check runs.
 */
package com.torritor.h5.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.plugin.propocol.view.UserProtocolActivity;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (README): the server stand-in, then the program as the launcher starts it. Prints the
 * program's log and saves the screen it shows to target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStartTest {

    @BeforeClass
    public static void startServer() {
        // Robolectric log output goes to the test's standard output. This is set before the server
        // starts, so every later log line is printed.
        ShadowLog.stream = System.out;
        GameHarness.server();
    }

    @Test
    public void startShowsTheConsentOverTheLoadingGame() throws Exception {
        MainActivity main = GameHarness.launch().get();
        // The SDK was set up by the Application.
        assertEquals(main.getApplication(), SyGlobalUtils.instance().getApplication());
        // getLatestDialog returns the most recently shown dialog. The cast therefore fails if any
        // other dialog was shown after the loading one during launch.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("努力加载中...", shadowOf(loading).getMessage());

        UserProtocolActivity consent = GameHarness.started(main, UserProtocolActivity.class);
        TextView text = consent.findViewById(com.yw.lib.view.propocol.R.id.tv_content);
        assertTrue(text.getText().toString().contains("《隐私政策》"));
        // The screenshot is taken before the agree-button check, so the image is saved even when
        // that assertion fails.
        File png = GameHarness.screenshot(consent, "start");
        System.out.println("screen saved: " + png.getAbsolutePath());
        assertEquals(View.VISIBLE, consent.findViewById(com.yw.lib.view.propocol.R.id.btn_agree).getVisibility());
    }
}
