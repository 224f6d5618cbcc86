/*
 * Robolectric tests of MainActivity started from the launcher intent against the local GameServer
 * that GameHarness starts once per class. Each test launches the screen and drives the consent
 * screen and the permission answer. It then checks the requests the server recorded, the app's
 * logs, its dialogs and the URL the web view loaded. Server counts are compared as differences
 * from a value read first, and the @After step waits for the server to go quiet, so calls a test
 * set off are not counted by the next one.
 */
package com.torritor.h5.core;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.torritor.h5.core.GameHarness.count;
import static com.torritor.h5.core.GameHarness.idle;
import static com.torritor.h5.core.GameHarness.logs;
import static com.torritor.h5.core.GameHarness.metaData;
import static com.torritor.h5.core.GameHarness.toPage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.ConfigParams;
import com.torritor.sy.sdk.core.fun.report.DataReportImpl;
import com.torritor.sy.sdk.core.http.EntityCallback;
import com.torritor.sy.sdk.core.http.ReqServer;
import com.torritor.sy.sdk.core.plugin.AbstractExpendsFactory;
import com.torritor.sy.sdk.core.utils.lifecycle.SyLifeType;
import com.torritor.sy.sdk.core.utils.lifecycle.SyLifecycle;
import com.torritor.sy.sdk.plugin.propocol.view.UserProtocolActivity;
import com.torritor.h5.core.web.H5WebView;
import com.torritor.lib.jsbridge.SyWebView;
import com.yw.lib.view.propocol.R;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gameserver.GameServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

/**
 * MainActivity as the launcher starts it, against the game server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Both permissions the app asks for in one request after consent. The same array serves as the
     * answer the tests pass back and as the order the request must have.
     */
    private static final String[] PERMS = {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE};
    /**
     * Request lines as the server records them in server.calls: method and path joined by a space.
     */
    private static final String ACTIVE = "POST /h5sdk/log/active";
    private static final String GAME_URL = "POST /h5sdk/api/client/gameUrl";

    /**
     * Shared by all tests of the class. GameHarness.server also sets sy.host, which the tests read
     * back to build expected URLs.
     */
    private static GameServer server;

    @BeforeClass
    public static void startServer() {
        server = GameHarness.server();
    }

    /**
     * Without this wait, an activation a test set off could arrive during the next test and break
     * its before/after count of ACTIVE.
     */
    @After
    public void settle() {
        GameHarness.settle();
    }

    @Test
    public void startRegistersLifecycleAndSkipsThePictureSplash() {
        // Launch only, with nothing agreed, so the window state checked below comes from the start
        // alone.
        MainActivity main = GameHarness.launch().get();
        // Only the consent screen is started: Quick shows its own splash.
        assertEquals(List.of(UserProtocolActivity.class.getName()), startedActivities(main));
        // The arch ON_START reached the Quick plug-in, which makes the window immersive.
        assertTrue((main.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0);
        // SHORT_EDGES lets the window draw into the display cutout along the short edges of the
        // screen.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                main.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }

    @Test
    public void agreeAsksBothPermissionsThenInitsAndLoads() {
        MainActivity main = GameHarness.launch().get();
        // Agreeing leads first to the permission request for both permissions in PERMS order.
        consent(main, true);
        assertArrayEquals(PERMS, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // Nothing is loaded while the permission request is still open.
        assertNull(shadowOf(GameHarness.webView(main)).getLastLoadedUrl());
        // Loading goes ahead whatever the answer.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, PERMS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The load follows the server's answer on another thread, so it is polled rather than
        // checked once.
        GameHarness.await("the game page", () -> shadowOf(GameHarness.webView(main)).getLastLoadedUrl() != null);
    }

    @Test
    public void refuseOpensExitPopupWhoseCancelShowsTheProtocolAgain() throws Exception {
        MainActivity main = GameHarness.launch().get();
        // Refusing consent opens the exit popup.
        consent(main, false);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(exit).getMessage().toString());
        click(exit, AlertDialog.BUTTON_NEGATIVE);
        // Cancel keeps the activity alive and starts the consent screen again, which the next
        // consent call picks up as the next started activity.
        assertFalse(main.isFinishing());

        // The protocol again; with WXBZ_H5_CHECK_PERM "false" agreeing asks no permission.
        metaData().putString("WXBZ_H5_CHECK_PERM", "false");
        // The meta-data is changed after launch and before this agree. The test therefore needs
        // the flag to be read when agreeing, not at start.
        consent(main, true);
        GameHarness.await("the game page", () -> shadowOf(GameHarness.webView(main)).getLastLoadedUrl() != null);
        // Still null: neither the refusal nor this agree asked for permissions.
        assertNull(shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void initAndActivationAreSentOnceAndRemembered() {
        // Taken before starting, because the shared server may already hold activations from other
        // tests.
        int before = count(ACTIVE);
        GameHarness.startGame();
        // Activation ends asynchronously, so the flag in the global preferences is awaited before
        // anything is counted.
        GameHarness.await("activation remembered", () -> SyGlobalUtils.syUtil().activity().globalSP()
                .getBoolean(DataReportImpl.SY_SP_KEY_IS_ACTIVE, false));
        // Quick is given the manifest's product code.
        assertEquals(List.of("init: productCode=71234567"), logs(com.hndyuc.Sdk.TAG, ""));
        assertTrue(logs(com.torritor.sy.cps.CpsExpend.TAG, "").contains(
                "sdkActive: \"" + RuntimeEnvironment.getApplication().getPackageName() + "\""));
        // Exactly one activation request for this start.
        assertEquals(1, count(ACTIVE) - before);

        // A second start sends no activation.
        int urls = count(GAME_URL);
        // The second launch runs with the same preferences, so the remembered flag holds back
        // activation while the game URL is still requested again.
        MainActivity again = GameHarness.launch().get();
        consent(again, true);
        GameHarness.await("the second game page", () -> shadowOf(GameHarness.webView(again)).getLastLoadedUrl() != null);
        // One more gameUrl request, and the activation count is unchanged.
        assertEquals(urls + 1, count(GAME_URL));
        assertEquals(1, count(ACTIVE) - before);
    }

    @Test
    public void failedActivationIsRetriedAtMostTenMoreTimes() throws Exception {
        // A fresh report (its attempt count lives as long as the instance, i.e. the process).
        DataReportImpl report = new DataReportImpl(SyGlobalUtils.instance().getUtilFactory());
        // A plain resumed Activity is all sdkActive is given here.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int before = count(ACTIVE);
        // While the path is in failing, the server fails every activation request. One first
        // attempt plus ten retries gives the 11 expected below.
        server.failing.add("/h5sdk/log/active");
        // Removed in finally so the failure can't reach later tests on the shared server.
        try {
            report.sdkActive(activity);
            // A 30 s wall-clock cap keeps the loop from running forever if 11 is never reached.
            long end = System.currentTimeMillis() + 30_000;
            // Each retry waits 1 s of looper time; 3 s more show that no 12th one comes.
            for (int idle = 0; idle < 3 && System.currentTimeMillis() < end; ) {
                // Each pass advances 1 s of looper time to fire the next scheduled retry, then
                // sleeps 50 ms of real time for the request to reach the server. Once the count is
                // 11, each pass adds 1 to idle, so the loop ends after three quiet passes and a
                // 12th call would show in the assert.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(50);
                if (count(ACTIVE) - before == 11) idle++;
            }
        } finally {
            server.failing.remove("/h5sdk/log/active");
        }
        assertEquals(11, count(ACTIVE) - before);
        // With every attempt failed, activation is never remembered.
        assertFalse(SyGlobalUtils.syUtil().activity().globalSP().getBoolean(DataReportImpl.SY_SP_KEY_IS_ACTIVE, false));
    }

    @Test
    public void gameUrlComesFromTheSignedRequest() {
        MainActivity main = GameHarness.startGame();
        // sy.host ends with a slash, so the expected URL is that host followed directly by
        // h5sdk/game.
        assertEquals(System.getProperty("sy.host") + "h5sdk/game", shadowOf(GameHarness.webView(main)).getLastLoadedUrl());
    }

    @Test
    public void wrongSignLoadsNothingAndDebugUrlReplacesTheGameUrl() throws Exception {
        // A copy of the manifest whose H5_APP_SECRET value is replaced by another. The named group
        // m keeps the attribute name and the opening quote, and the value up to the next quote is
        // swapped, so a second server built from it answers with a secret the app does not share.
        File manifest = File.createTempFile("manifest", ".xml");
        Files.write(manifest.toPath(), new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")),
                StandardCharsets.UTF_8).replaceAll("(?<m>H5_APP_SECRET\"\\s+android:value=\")[^\"]*", "${m}another")
                .getBytes(StandardCharsets.UTF_8));
        GameServer other = new GameServer(manifest.getPath());
        try {
            // Points every ReqServer host at the second server in the running config rather than
            // through sy.host.
            pointHostsAt(other.start());
            MainActivity main = start().get();
            // The app refuses the answer: EntityCallback logs a throwable whose message is 签名错误.
            GameHarness.await("the sign refused", () -> ShadowLog.getLogsForTag(EntityCallback.TAG).stream()
                    .anyMatch(log -> log.throwable != null && "签名错误".equals(log.throwable.getMessage())));
            // One more looper pass, so a load that followed the refusal would show.
            idle();
            assertNull(shadowOf(GameHarness.webView(main)).getLastLoadedUrl());
        } finally {
            // Stopped and deleted in finally, whatever the outcome.
            other.stop();
            manifest.delete();
        }

        // Back to the shared server. sy.host still holds its address because only the running
        // config was changed.
        pointHostsAt(System.getProperty("sy.host"));
        // With H5_DEBUG_URL set, this URL is loaded instead of the one the server returns.
        // Robolectric's WebView only records it, so the address need not answer.
        metaData().putString("H5_DEBUG_URL", "http://127.0.0.1:1/debug.html");
        MainActivity main = GameHarness.startGame();
        assertEquals("http://127.0.0.1:1/debug.html", shadowOf(GameHarness.webView(main)).getLastLoadedUrl());
    }

    @Test
    public void pageHandshakeSendsInitAndClosesTheLoadingDialog() {
        MainActivity main = GameHarness.startGame();
        H5WebView webView = GameHarness.webView(main);
        // startGame leaves the loading dialog as the latest dialog.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Loaded but not finished: the dialog stays and the init call waits for the page.
        idle();
        assertTrue(loading.isShowing());
        assertNull(lastJs(main));
        // onPageFinished is called by hand because Robolectric's WebView never finishes a load
        // itself.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertFalse(loading.isShowing());
        // The init message goes through evaluateJavascript as SyJsBridge.receive with the handler
        // name and a JSON string.
        assertTrue(lastJs(main), lastJs(main).startsWith("window.SyJsBridge&&SyJsBridge.receive(\"init\",\"{"));

        // Sets the last evaluated script to an empty one, so the next assert only passes if the
        // handshake handler sends init again.
        webView.evaluateJavascript("", null);
        ((SyWebView.JsBridge) shadowOf(webView).getJavascriptInterface(SyWebView.BRIDGE_NAME)).handle("quitRegistJSInitial", null);
        assertTrue(lastJs(main), lastJs(main).startsWith("window.SyJsBridge&&SyJsBridge.receive(\"init\",\"{"));
    }

    @Test
    public void backOpensTheExitPopupWhereCancelStaysAndExitFinishes() {
        MainActivity main = GameHarness.startGame();
        // Back opens the exit popup instead of finishing.
        main.onBackPressed();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(popup).getMessage().toString());
        click(popup, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // The positive button is the exit.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void resumeTellsThePageToCheckAndCloseTheOrderOneSecondLater() {
        // Launch without consent.
        ActivityController<MainActivity> controller = GameHarness.launch();
        // Two seconds of looper time run before debug logging is turned on, so only what the
        // resume below sends gets logged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        GameHarness.webView(controller.get()).setDebug(true);

        // The resume schedules both page calls 1 s ahead. At 999 ms nothing is sent, and at 1000
        // ms both are sent, in this order.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(List.of(), toPage());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("checkOrderState", "closeOrderFrame"), toPage());
    }

    /** Registered beside the market plug-in: what it receives, the plug-in receives. */
    public static class Listener extends AbstractExpendsFactory {
        /**
         * Each callback appends one entry as it arrives. The test compares the whole list, so it
         * checks the order across events and between each override and its annotated twin.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * The activity of the latest onPause, used to see which screen a pause named.
         */
        Activity paused;

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            calls.add("onActivityResult " + requestCode);
        }

        @Override
        public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            calls.add("onRequestPermissionsResult " + requestCode);
        }

        @Override
        public void onConfigurationChanged(Activity activity, Configuration newConfig) {
            calls.add("onConfigurationChanged " + newConfig.orientation);
        }

        @Override
        public void onNewIntent(Activity activity, Intent intent) {
            calls.add("onNewIntent " + intent.getAction());
        }

        @Override
        public void onPause(Activity activity) {
            paused = activity;
            calls.add("onPause");
        }

        /**
         * Annotated methods take no parameters and are registered apart, through
         * registerLifecycleForAnnotation. In the expected list each one follows its override.
         */
        @SyLifecycle(SyLifeType.onActivityResult)
        public void annotatedResult() { calls.add("@onActivityResult"); }

        @SyLifecycle(SyLifeType.onRequestPermissionsResult)
        public void annotatedPermissions() { calls.add("@onRequestPermissionsResult"); }

        @SyLifecycle(SyLifeType.onConfigurationChanged)
        public void annotatedConfiguration() { calls.add("@onConfigurationChanged"); }

        @SyLifecycle(SyLifeType.onNewIntent)
        public void annotatedIntent() { calls.add("@onNewIntent"); }

        @SyLifecycle(SyLifeType.onPause)
        public void annotatedPause() { calls.add("@onPause"); }
    }

    @Test
    public void lifecycleCallsReachTheMarketPluginAndAnnotatedListeners() throws Exception {
        ActivityController<MainActivity> controller = GameHarness.launch();
        MainActivity main = controller.get();
        // The factory's handler, where the market plug-in is registered the same way.
        Field field = H5SdkFactory.class.getDeclaredField("h5InvocationHandler");
        field.setAccessible(true);
        H5InvocationHandler handler = (H5InvocationHandler) field.get(Proxy.getInvocationHandler(H5SDK.getInstance()));
        Listener listener = new Listener();
        // Registered both ways, so every event yields two entries.
        handler.registerLifecycle(listener);
        handler.registerLifecycleForAnnotation(listener);

        main.onActivityResult(7, Activity.RESULT_OK, null);
        // A grant result of 0 is PERMISSION_GRANTED.
        main.onRequestPermissionsResult(9, PERMS, new int[]{0, 0});
        Configuration landscape = new Configuration(main.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // ORIENTATION_LANDSCAPE is 2, the number in the expected list.
        controller.configurationChange(landscape);
        controller.newIntent(new Intent("again"));
        // A second game screen registers too; the first one's pause still names the first.
        GameHarness.launch();
        controller.pause();
        // The pause of the first controller reports the first activity even though a later one has
        // registered.
        assertSame(main, listener.paused);

        assertEquals(List.of("onActivityResult 7", "@onActivityResult", "onRequestPermissionsResult 9",
                "@onRequestPermissionsResult", "onConfigurationChanged 2", "@onConfigurationChanged",
                "onNewIntent again", "@onNewIntent", "onPause", "@onPause"), listener.calls);
    }

    @Test
    public void deviceFlipWithoutFloatViewTellsThePageNothing() {
        ActivityController<MainActivity> controller = GameHarness.launch();
        MainActivity main = controller.get();
        GameHarness.webView(main).setDebug(true);
        SensorManager sensors = (SensorManager) main.getSystemService(Activity.SENSOR_SERVICE);
        // Launching registers a sensor listener.
        assertFalse(shadowOf(sensors).getListeners().isEmpty());

        // An accelerometer reading of z = -9.8 is gravity with the screen facing down.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{0f, 0f, -9.8f}).build());
        idle();
        // Without a float view, the flip reaches neither the page nor the vibrator.
        assertFalse(toPage().contains("deviceFlip2H5"));
        assertFalse(shadowOf((Vibrator) main.getSystemService(Activity.VIBRATOR_SERVICE)).isVibrating());
        // A closed game screen senses no more.
        controller.pause().stop().destroy();
        // Destroying the screen unregisters its sensor listener.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    /** Grants both permissions, launches and agrees; the game page may still be on its way. */
    private static ActivityController<MainActivity> start() {
        // Granted before launch, so agreeing goes on to load without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        ActivityController<MainActivity> controller = GameHarness.launch();
        consent(controller.get(), true);
        return controller;
    }

    /**
     * The next activity started by main must be the consent screen. It is built, one button is
     * tapped, and the looper runs what the click posted.
     */
    private static void consent(MainActivity main, boolean agree) {
        GameHarness.started(main, UserProtocolActivity.class)
                .findViewById(agree ? R.id.btn_agree : R.id.btn_refuse).performClick();
        idle();
    }

    /**
     * Clicks through the button's view, then runs the looper so the dialog listener's effects are
     * visible.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private static String lastJs(MainActivity main) {
        // Null until the app has evaluated any script.
        return shadowOf(GameHarness.webView(main)).getLastEvaluatedJavascript();
    }

    /**
     * Drains the started-activity queue, so a later getNextStartedActivity sees only newer starts.
     */
    private static List<String> startedActivities(Activity from) {
        List<String> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            started.add(i.getComponent().getClassName());
        }
        return started;
    }

    /**
     * Builds a map sending every ReqServer to the one host and applies it to the running web URL
     * config.
     */
    private static void pointHostsAt(String host) {
        Map<ReqServer, String> hosts = new HashMap<>();
        for (ReqServer reqServer : ReqServer.values()) hosts.put(reqServer, host);
        SyGlobalUtils.config().webUrl().initConfig(new ConfigParams(true, hosts, new HashMap<>()));
    }

}
