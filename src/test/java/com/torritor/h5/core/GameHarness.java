package com.torritor.h5.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.torritor.sy.sdk.plugin.propocol.view.UserProtocolActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
            shadowOf(Looper.getMainLooper()).idle();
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

    /** Draws the activity's window to target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
