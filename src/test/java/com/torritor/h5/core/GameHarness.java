package com.torritor.h5.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.torritor.lib.jsbridge.SyWebView;
import com.torritor.sy.sdk.plugin.propocol.view.UserProtocolActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import gameserver.GameServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the program as the launcher does, against the game server stand-in on this machine.
 */
public final class GameHarness {

    private static GameServer server;
    private static String host;

    private GameHarness() {
    }

    /**
     * Starts the server stand-in once and points the app's hosts at it (system property sy.host).
     * Call it from {@code @BeforeClass}, which runs before the Application is created; each
     * Robolectric sandbox has its own server, so each test class points the hosts again.
     */
    public static GameServer server() {
        if (server == null) {
            try {
                server = new GameServer("src/main/AndroidManifest.xml");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            host = server.start();
        }
        System.setProperty("sy.host", host);
        return server;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Runs the main looper until the server has had no new call for a second, so that what a test
     * started (activation above all) ends within it and leaks into no later test.
     */
    public static void settle() {
        int[] seen = {-1};
        long[] quietSince = {0};
        await("the calls to end", () -> {
            int now = server.calls.size();
            if (now != seen[0]) {
                seen[0] = now;
                quietSince[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - quietSince[0] > 1000;
        });
    }

    /** MainActivity started from the launcher intent; the consent screen is waiting. */
    public static ActivityController<MainActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    /** The activity {@code from} started last, created and resumed. */
    public static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no " + type.getSimpleName() + " started", intent != null
                && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Launches, agrees to the consent with the permissions granted, and waits for the game page. */
    public static MainActivity startGame() {
        server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = launch().get();
        started(main, UserProtocolActivity.class).findViewById(com.yw.lib.view.propocol.R.id.btn_agree).performClick();
        await("the game page", () -> shadowOf(webView(main)).getLastLoadedUrl() != null);
        return main;
    }

    public static com.torritor.h5.core.web.H5WebView webView(MainActivity main) {
        return main.findViewById(R.id.main_web_container);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's meta-data as the package manager hands it out (tests may add to it). */
    public static Bundle metaData() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    /** Messages logged under the tag that start with the prefix. */
    public static List<String> logs(String tag, String prefix) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).filter(m -> m.startsWith(prefix))
                .collect(Collectors.toList());
    }

    /** Names of the page's handlers the app called (the web view's debug log). */
    public static List<String> toPage() {
        return logs(SyWebView.TAG, "app -> web: ").stream().map(m -> m.split("\"")[1]).collect(Collectors.toList());
    }

    /** How often the server stand-in received the call, such as "POST /h5sdk/log/active". */
    public static int count(String call) {
        synchronized (server.calls) {
            return (int) server.calls.stream().filter(call::equals).count();
        }
    }

    /** The activity's window, drawn. */
    public static Bitmap draw(Activity activity) {
        idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Draws the activity's window to target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        Bitmap bitmap = draw(activity);
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
