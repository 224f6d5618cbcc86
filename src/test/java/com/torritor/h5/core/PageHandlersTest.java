/*
 * Robolectric tests that call the game page's bridge handlers by name with JSON data, as the page
 * would, and check what follows. They look at stored preferences and database rows, started
 * activities and toasts, messages sent back to the page, CpsExpend and Sdk logs, and requests
 * recorded by the local GameServer. Before each test the game is started through consent, the
 * page-load callbacks run and debug logging is turned on, so toPage sees only what handlers send.
 * After each test the activation flag is awaited so the start's activation finishes inside that
 * test. Link handling is checked on H5WebViewClient directly.
 */
package com.torritor.h5.core;

import static com.torritor.h5.core.GameHarness.count;
import static com.torritor.h5.core.GameHarness.idle;
import static com.torritor.h5.core.GameHarness.logs;
import static com.torritor.h5.core.GameHarness.toPage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebResourceRequest;
import android.widget.TextView;

import cn.hutool.core.date.DateUtil;
import cn.hutool.crypto.SecureUtil;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hndyuc.Payment;
import com.hndyuc.Platform;
import com.hndyuc.Sdk;
import com.torritor.am.extend.lib.quick.QuickPlugin;
import com.torritor.h5.core.db.DBOpenHelper;
import com.torritor.h5.core.web.H5WebView;
import com.torritor.h5.core.web.H5WebViewClient;
import com.torritor.h5.core.web.register.RegisterPromptActivity;
import com.torritor.lib.jsbridge.SyWebView;
import com.torritor.sy.cps.CpsExpend;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.fun.report.DataReportImpl;
import com.torritor.sy.sdk.core.plugin.AppMarket;
import com.torritor.sy.sdk.core.plugin.am.LoginResult;
import com.torritor.sy.sdk.core.plugin.am.LoginType;
import com.torritor.sy.sdk.plugin.propocol.view.UserProtocolActivity;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/**
 * The game page calls WebMethodGroup's handlers through its bridge, and H5WebViewClient
 * handles its links, in the game started as the launcher starts it against the game server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PageHandlersTest {

    /**
     * Request line of the market login check on the server, counted to see that a login reached
     * it.
     */
    private static final String LOGIN_AUTH = "POST /h5sdk/api/quick/loginAuth";

    private static GameServer server;
    /**
     * One Gson serves awaitPage, which unquotes and parses page data, and quickRole, which turns
     * the plug-in's role into JSON.
     */
    private final Gson gson = new Gson();
    /**
     * Set fresh before each test; webView is that activity's main container.
     */
    private MainActivity main;
    private H5WebView webView;

    @BeforeClass
    public static void startServer() {
        server = GameHarness.server();
    }

    /** The game page loaded and finished; from here on the web view logs what the app sends it. */
    @Before
    public void startGame() {
        main = GameHarness.startGame();
        webView = GameHarness.webView(main);
        // Runs the page-load callbacks so the page counts as finished before any handler is
        // called.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        webView.setDebug(true);
    }

    /** The start's activation ends within its test, so it can't land in a later one. */
    @After
    public void awaitActivation() {
        // Polls the global preferences until SY_SP_KEY_IS_ACTIVE is true.
        GameHarness.await("the activation", () -> SyGlobalUtils.syUtil().activity().globalSP()
                .getBoolean(DataReportImpl.SY_SP_KEY_IS_ACTIVE, false));
    }

    @Test
    public void jsDataStorageKeepsTheJsonAndTheLoginStatus() {
        String json = "{\"loginStatus\":\"1\",\"token\":\"abc\"}";
        // The whole JSON is kept under jsDataStorage, and its loginStatus value is copied to
        // login_status, in preferences named after WebMethodGroup.TAG.
        page("jsDataStorage", json);
        SharedPreferences sp = SyGlobalUtils.syUtil().activity().sp(WebMethodGroup.TAG);
        assertEquals(json, sp.getString("jsDataStorage", null));
        assertEquals("1", sp.getString("login_status", null));
    }

    @Test
    public void registerSavesTheAccountImageShowsTheAccountAndTellsCps() {
        // Robolectric's WebView never gets a size (its fake provider ignores setFrame); on a device it has the screen's.
        webView.setRight(320);
        // The 320 by 470 size gives the account image real dimensions to draw at.
        webView.setBottom(470);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The media store's first entry is written here.
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // The first four bytes written there are checked against the PNG signature 0x89 P N G.
        shadowOf(resolver).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), image);

        // With a password, the handler inserts one image named after the user, starts the prompt
        // showing both values and reports to CpsExpend.
        page("registScreenShotingFunction", "{\"userId\":7,\"userName\":\"u7\",\"password\":\"p7\"}");
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(resolver).getInsertStatements();
        assertEquals(1, inserts.size());
        assertEquals("u7.png", inserts.get(0).getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(image.toByteArray(), 4));
        RegisterPromptActivity prompt = GameHarness.started(main, RegisterPromptActivity.class);
        assertEquals("账号：u7", ((TextView) prompt.findViewById(com.torritor.sy.sdk.core.R.id.syAccount)).getText().toString());
        assertEquals("密码：p7", ((TextView) prompt.findViewById(com.torritor.sy.sdk.core.R.id.syPassword)).getText().toString());

        // Without a password (a third-party account) only CPS hears of it.
        page("registScreenShotingFunction", "{\"userId\":8,\"userName\":\"u8\"}");
        // Still one insert and no prompt for u8, while CpsExpend got both registrations in order.
        assertEquals(1, shadowOf(resolver).getInsertStatements().size());
        assertNull(shadowOf(main).getNextStartedActivity());
        List<String> cps = logs(CpsExpend.TAG, "registerSuccess");
        assertEquals(2, cps.size());
        assertTrue(cps.get(0), cps.get(0).startsWith("registerSuccess: {\"userId\":7,\"userName\":\"u7\""));
        assertTrue(cps.get(1), cps.get(1).startsWith("registerSuccess: {\"userId\":8,\"userName\":\"u8\""));
    }

    @Test
    public void gameOpenDownloadsOpensTheBrowserOrSaysNotInstalled() {
        String download = "{\"gameUrl\":\"https://dl.example/game.apk\"}";
        page("gameOpenDownloads", download);
        // The download link opens as a browsable ACTION_VIEW intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://dl.example/game.apk", intent.getDataString());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));

        // No app on the device opens it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric finds no activity for the intent, so the app toasts
        // 应用未安装 instead.
        page("gameOpenDownloads", download);
        assertEquals("应用未安装", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roleReportsGiveTheMarketTheRoleWithItsDateAndCreateFlagAndReachCps() throws Exception {
        // The server date as "yyyy-MM-dd HH:mm:ss", else as "yyyy-MM-dd", else none (Quick then sends "0").
        String[][] reports = {{"createGameRoleWithRoleId", "2024-05-06 07:08:09"},
                {"goToGameServerWithRoleId", "2024-05-06"}, {"updateLevelEventWithLevel", "soon"}};
        // Each report sends the same role with another serverCreatedAt, and after each one the
        // create time the plug-in keeps is read back.
        List<String> createTimes = new ArrayList<>();
        for (String[] report : reports) {
            page(report[0], role(report[1]));
            createTimes.add(quickRole().get("roleCreateTime").getAsString());
        }
        // seconds parses the same strings the same way, so the expected values follow the test
        // machine's time zone. The date with no time counts from midnight, and the unparseable one
        // gives 0.
        assertEquals(List.of(seconds("2024-05-06 07:08:09"), seconds("2024-05-06"), "0"), createTimes);
        // The role id and level come from the last report's role JSON, with roleLevel 3 kept as 3.
        assertEquals("r1", quickRole().get("gameRoleID").getAsString());
        assertEquals("3", quickRole().get("gameUserLevel").getAsString());
        // Only createGameRoleWithRoleId marks the role as new.
        assertEquals(List.of("setGameRoleInfo: isCreateRole=true", "setGameRoleInfo: isCreateRole=false",
                "setGameRoleInfo: isCreateRole=false"), logs(Sdk.TAG, "setGameRoleInfo"));

        List<String> cps = logs(CpsExpend.TAG, "reportedData");
        // Each log line starts with the report kind before the first colon, and the third line
        // carries the configured appKey with the role's ids.
        assertEquals(List.of("reportedData CREATE_ROLE", "reportedData ENTER_GAME", "reportedData UPGRADE_LEVEL"),
                cps.stream().map(m -> m.substring(0, m.indexOf(':'))).collect(Collectors.toList()));
        assertTrue(cps.get(2), cps.get(2).contains("{\"appKey\":\"quickdemo2024\",\"serverId\":\"s1\",\"roleId\":\"r1\""));
    }

    @Test
    public void refreshReloadsThePageUnlessLogout() {
        // logout leaves the page alone, while switch reloads it once.
        page("registRefreshFunction", "logout");
        assertEquals(0, shadowOf(webView).getReloadInvocations());
        page("registRefreshFunction", "switch");
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void loginAndPasswordChangeStoreLoginRecordsAndOnlyLoginReachesCps() {
        page("registLoginVerifySuccessFunction", "{\"userId\":\"42\",\"userName\":\"u42\"}");
        page("modificationPassWord", "{\"userId\":\"42\",\"userName\":\"u42\"}");
        page("registLoginVerifySuccessFunction", "{\"userId\":\"guest\",\"userName\":\"g\"}");

        // Rows are read straight from the login table in insert order. The password change added a
        // row for the same user.
        List<String> rows = new ArrayList<>();
        try (SQLiteDatabase db = new DBOpenHelper(main).getReadableDatabase();
             Cursor cursor = db.rawQuery("SELECT user_id, user_name FROM " + DBOpenHelper.TABLE_LOGIN + " ORDER BY id", null)) {
            while (cursor.moveToNext()) rows.add(cursor.getString(0) + " " + cursor.getString(1));
        }
        assertEquals(List.of("42 u42", "42 u42", "guest g"), rows);

        // Two CPS logins, because the password change sends none.
        List<String> cps = logs(CpsExpend.TAG, "loginSuccess");
        assertEquals(2, cps.size());
        // A numeric id reaches CPS as a number, without quotes.
        assertTrue(cps.get(0), cps.get(0).startsWith("loginSuccess: {\"userId\":42,"));
        // A non-numeric id is left out; the device ids still go.
        assertFalse(cps.get(1), cps.get(1).contains("userId"));
        assertTrue(cps.get(1), cps.get(1).contains("\"oaid\":\""));
    }

    @Test
    public void getOrdersInfoReportsTheOrderToCps() {
        page("getOrdersInfo", "{\"orderInfo\":{\"ywOrderSn\":\"sn-1\",\"zfAmount\":600,\"productId\":\"p1\","
                + "\"productName\":\"60钻\",\"roleId\":\"r1\",\"roleName\":\"勇者\",\"serverId\":\"s1\"}}");
        // Without orderInfo an empty order is still reported.
        page("getOrdersInfo", "{}");
        // Page field names are renamed for CPS: ywOrderSn becomes orderSn and zfAmount becomes
        // payAmount, with 600 passed unchanged. An empty request still gives an empty object.
        assertEquals(List.of("payOrders: {\"orderSn\":\"sn-1\",\"payAmount\":600,\"productId\":\"p1\","
                + "\"productName\":\"60钻\",\"roleId\":\"r1\",\"roleName\":\"勇者\",\"serverId\":\"s1\"}", "payOrders: {}"),
                logs(CpsExpend.TAG, "payOrders"));
    }

    @Test
    public void paySuccessClosesThePayFrameAndReportsWholeYuanToCps() {
        page("registFunSuccessReportFunction", "{\"orderSn\":\"sn-2\",\"payType\":\"1\",\"payAmount\":6.99,"
                + "\"userId\":\"42\",\"productName\":\"60钻\",\"roleId\":\"r1\",\"productId\":\"p1\"}");
        // Success sends checkOrderState and then closeOrderFrame to the page.
        assertEquals(List.of("checkOrderState", "closeOrderFrame"), toPage());
        // A pay type that is not a number is left out.
        page("registFunSuccessReportFunction", "{\"orderSn\":\"sn-9\",\"payType\":\"wx\",\"payAmount\":6}");
        // price 6 from payAmount 6.99 shows the amount cut to whole yuan, not rounded up to 7.
        // payType 1 goes as a number, and fields not given are left out.
        assertEquals(List.of("paySuccess: {\"orderSn\":\"sn-2\",\"price\":6,\"payType\":1,\"userId\":\"42\","
                + "\"product\":\"60钻\",\"appRoleId\":\"r1\",\"productId\":\"p1\"}",
                "paySuccess: {\"orderSn\":\"sn-9\",\"price\":6}"), logs(CpsExpend.TAG, "paySuccess"));
    }

    @Test
    public void yybLoginOneAndTwoOpenTheMarketLoginOthersNothing() {
        // The Quick plug-in logs in the same way for QQ and WeChat.
        for (String type : new String[]{"1", "2"}) {
            // Each round waits for exactly one more loginAuth, so a login that never reaches the
            // server times out.
            int before = count(LOGIN_AUTH);
            page("yybLogin", type);
            // Each login first starts the consent screen, which must be agreed.
            agree();
            GameHarness.await("Quick login " + type, () -> count(LOGIN_AUTH) == before + 1);
        }
        page("yybLogin", "3");
        // Type 3 starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void normalThirdSdkLoginTellsThePageTheThirdAccount() {
        // The list size at start marks where this test's calls begin.
        int from = server.calls.size();
        page("normalThirdSdkLogin", null);
        agree();
        JsonObject login = awaitPage("thirdPartyLogins");
        // The server's check of the Quick token gives the id that the third-party login is made with.
        assertEquals("t_quick_100001", login.get("userName").getAsString());
        // origncv carries the plain password as given, and password carries the md5 of the
        // password followed by its own md5.
        String password = GameServer.THIRD_PASSWORD;
        assertEquals(password, login.get("origncv").getAsString());
        assertEquals(SecureUtil.md5(password + SecureUtil.md5(password)), login.get("password").getAsString());
        List<String> calls = new ArrayList<>(server.calls.subList(from, server.calls.size()));
        // The token check must come before the third-party login request.
        assertTrue(calls.toString(), calls.indexOf(LOGIN_AUTH) >= 0 && calls.indexOf(LOGIN_AUTH) < calls.indexOf("POST /h5sdk/api/third/login"));
        // The plug-in's log keeps the Quick token out.
        String token = SecureUtil.md5("100001" + GameHarness.metaData().get("QUICK_PRODUCT_KEY"));
        // The test computes the token as md5 of user id 100001 followed by QUICK_PRODUCT_KEY, and
        // no plug-in log line may contain it.
        assertEquals(List.of(), logs(QuickPlugin.TAG, "").stream().filter(m -> m.contains(token)).collect(Collectors.toList()));
    }

    @Test
    public void thirdLoginRefusedOrCancelledOpensTheExitWhoseCancelLogsInAgain() {
        page("normalThirdSdkLogin", null);
        // Refusing consent during the login opens the exit popup, and its cancel shows consent
        // again.
        GameHarness.started(main, UserProtocolActivity.class)
                .findViewById(com.yw.lib.view.propocol.R.id.btn_refuse).performClick();
        exitPopup().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The protocol again, and this time the login goes through.
        agree();
        awaitPage("thirdPartyLogins");

        // Quick reports a cancelled login: the exit popup, whose exit ends the game.
        Platform.getInstance().getLoginNotifier().onCancel();
        // The exit button of this popup finishes main.
        exitPopup().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());

        // Before the market's init has answered, the login waits for it.
        QuickPlugin plugin = new QuickPlugin();
        // A fresh plug-in with the shared util factory, whose login comes before its init.
        plugin.setUtilFactory(SyGlobalUtils.instance().getUtilFactory());
        List<LoginResult> results = new ArrayList<>();
        plugin.login(main, LoginType.NORMAL, (result, info) -> results.add(result));
        // The toast count holds, showing that the held login has not run after consent.
        int toasts = ShadowToast.shownToastCount();
        agree();
        // No Quick login yet (its success shows "登录成功").
        assertEquals(toasts, ShadowToast.shownToastCount());
        // init releases the held login, which ends in one SUCCESS.
        plugin.init(main);
        GameHarness.await("the login after init", () -> results.equals(List.of(LoginResult.SUCCESS)));
        // A later init (the game started again) runs it no more.
        plugin.init(main);
        // settle waits out late calls, so a second success would show in results.
        GameHarness.settle();
        assertEquals(List.of(LoginResult.SUCCESS), results);
    }

    @Test
    public void failedTokenCheckOpensTheExitWhoseCancelLogsInAgain() {
        // Quick set up with another product key issues tokens that the server refuses.
        Sdk.getInstance().init(main, "71234567", "another-key");
        // Tokens from the other key fail the server check, so the login ends in the exit popup and
        // thirdPartyLogins is never sent.
        page("normalThirdSdkLogin", null);
        agree();
        AlertDialog exit = exitPopup();
        assertEquals(List.of(), logs(SyWebView.TAG, "app -> web: window.SyJsBridge&&SyJsBridge.receive(\"thirdPartyLogins\""));

        ((QuickPlugin) AppMarket.singleInstance()).init(main);
        // After the plug-in's own init, cancel logs in again and this attempt reaches
        // thirdPartyLogins.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        agree();
        awaitPage("thirdPartyLogins");
    }

    @Test
    public void innerPurchasePaysThroughQuickAndUnpaidClosesTheFrameWithAFailureToast() {
        // A role is reported first, because a purchase needs one.
        page("goToGameServerWithRoleId", role("2024-05-06"));
        // zfAmount 600 reaches Sdk.pay as 6.0, the fen amount divided by 100.
        page("registInnerPurchaseFunction", purchase("600", "sn-3"));
        assertTrue(logs(Sdk.TAG, "pay: ").contains("pay: cpOrderID=sn-3 amount=6.0"));
        assertEquals(List.of("checkOrderState", "closeOrderFrame"), toPage());
        // Payment.paid is false by default, so the pay ends unpaid: the frame closes and 支付失败 is
        // toasted.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        int toasts = ShadowToast.shownToastCount();
        // Set and reset in finally, because the flag is static and outlives the test.
        Payment.paid = true;
        try {
            page("registInnerPurchaseFunction", purchase("600", "sn-4"));
        } finally {
            Payment.paid = false;
        }
        // The paid purchase adds two more page calls, four in all, and no toast.
        assertEquals(4, toPage().size());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void purchaseNeedsAReportedRoleAndAnAmountInWholeFen() throws Exception {
        // As on a fresh start: no role reported yet.
        quickRoleInfo().set(AppMarket.singleInstance(), null);
        // Without a role the purchase is refused with a toast before it reaches Sdk.
        page("registInnerPurchaseFunction", purchase("600", "sn-5"));
        assertEquals("进入游戏后才能支付", ShadowToast.getTextOfLatestToast());

        page("goToGameServerWithRoleId", role("2024-05-06"));
        // The amount passed as the JSON string 6.00 is refused with 金额异常, and Sdk.pay is never
        // called.
        page("registInnerPurchaseFunction", purchase("\"6.00\"", "sn-6"));
        assertEquals(logs(Sdk.TAG, "pay: ").toString(), "金额异常", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), logs(Sdk.TAG, "pay: "));
    }

    @Test
    public void logOnlyAndEmptyHandlersChangeNothing() {
        for (String name : new String[]{"registFunFailFunction", "openNowPay", "registUnionPayFunction",
                "registSmallProgramFunction"}) {
            // Each handler gets an empty object.
            page(name, "{}");
        }
        // One payFailure line with empty text is the whole WebMethodGroup log.
        assertEquals(List.of("payFailure: "), logs(WebMethodGroup.TAG, ""));
        // The bridge logs 没有注册的方法 for a name with no handler, and none appears here.
        assertEquals(List.of(), logs(SyWebView.TAG, "没有注册的方法"));
        assertEquals(List.of(), toPage());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
    }

    @Test
    public void payLinksOpenTheOtherAppAndApkLinksTheSystemBrowser() {
        H5WebViewClient client = (H5WebViewClient) shadowOf(webView).getWebViewClient();
        Application app = RuntimeEnvironment.getApplication();
        String wx = "weixin://wap/pay?prepayid=wx1";
        String ali = "alipays://platformapi/startApp?appId=1";
        String qq = "mqqapi://forward/url?src_type=web";
        // Each of the three schemes is taken over: true is returned and a NEW_TASK view intent
        // with the URL is started from the application.
        for (String url : new String[]{wx, ali, qq}) {
            assertTrue(url, client.shouldOverrideUrlLoading(webView, request(url)));
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(url, intent.getDataString());
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        // Only WeChat closes the order frame.
        assertEquals(List.of("closeOrderFrame"), toPage());
        // Plain https links stay in the web view.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://game.example/next")));
        assertNull(shadowOf(app).getNextStartedActivity());

        // onLoadResource also catches the weixin scheme.
        client.onLoadResource(webView, wx);
        assertEquals(wx, shadowOf(app).getNextStartedActivity().getDataString());
        // A resource ending in .apk opens in the system browser component.
        client.onLoadResource(webView, "https://dl.example/game.apk");
        Intent apk = shadowOf(app).getNextStartedActivity();
        assertEquals("https://dl.example/game.apk", apk.getDataString());
        assertEquals("com.android.browser.BrowserActivity", apk.getComponent().getClassName());
        // A query after ".apk" is not caught.
        client.onLoadResource(webView, "https://dl.example/game.apk?v=2");
        // The check looks at the URL's end, so ?v=2 after .apk is not caught.
        assertNull(shadowOf(app).getNextStartedActivity());

        // No app handles them.
        shadowOf(app).checkActivities(true);
        // With no app to handle it, the mqqapi link is not taken over and gets its own toast.
        assertFalse(client.shouldOverrideUrlLoading(webView, request(qq)));
        assertEquals("未安装QQ，请检查", ShadowToast.getTextOfLatestToast());
        // The alipays link is still reported as handled, and no toast is shown.
        assertTrue(client.shouldOverrideUrlLoading(webView, request(ali)));
        assertEquals(1, ShadowToast.shownToastCount());
        // The weixin link gets the general toast from shouldOverrideUrlLoading but its own toast
        // from onLoadResource.
        assertFalse(client.shouldOverrideUrlLoading(webView, request(wx)));
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("无法打开超链接，请检查是否安装对应app", ShadowToast.getTextOfLatestToast());
        client.onLoadResource(webView, wx);
        assertEquals("未安装微信，请检查", ShadowToast.getTextOfLatestToast());
        // Only the first weixin link, opened by shouldOverrideUrlLoading, sent closeOrderFrame.
        // onLoadResource sent none, whether or not it opened an app.
        assertEquals(List.of("closeOrderFrame"), toPage());
        // No system browser: the page goes on.
        client.onLoadResource(webView, "https://dl.example/game.apk");
    }

    /** What the web view hands the client for a link from API 24. */
    private static WebResourceRequest request(String url) {
        // Answers getUrl with the parsed URL and null for every other method.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> "getUrl".equals(method.getName()) ? Uri.parse(url) : null);
    }

    /** The page calls a handler through its bridge. */
    private void page(String handler, String data) {
        ((SyWebView.JsBridge) shadowOf(webView).getJavascriptInterface(SyWebView.BRIDGE_NAME)).handle(handler, data);
        // Runs what the handler posted to the main thread.
        idle();
    }

    /** Agrees on the protocol screen the game started last. */
    private void agree() {
        // Idle first, so the consent screen the handler started is already queued.
        idle();
        GameHarness.started(main, UserProtocolActivity.class)
                .findViewById(com.yw.lib.view.propocol.R.id.btn_agree).performClick();
        idle();
    }

    private static AlertDialog exitPopup() {
        // Polled because the popup may appear only after a server reply. It matches on a showing
        // dialog with the exit question.
        GameHarness.await("the exit popup", () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && "确定要退出游戏吗？".equals(String.valueOf(shadowOf(dialog).getMessage()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits until the app calls the page's handler, and gives the data of the last such call. */
    private JsonObject awaitPage(String name) {
        // The script reads receive("name","{\"a\":1}",...). The text between the prefix and the
        // last comma is a JSON string literal, which Gson unquotes to {"a":1} and then parses as
        // an object.
        String prefix = "app -> web: window.SyJsBridge&&SyJsBridge.receive(\"" + name + "\",";
        GameHarness.await(name + " sent to the page", () -> !logs(SyWebView.TAG, prefix).isEmpty());
        List<String> sent = logs(SyWebView.TAG, prefix);
        String script = sent.get(sent.size() - 1);
        String data = gson.fromJson(script.substring(prefix.length(), script.lastIndexOf(',')), String.class);
        return gson.fromJson(data, JsonObject.class);
    }

    /** The role the Quick plug-in keeps for its pay, as JSON. */
    private JsonObject quickRole() throws Exception {
        // Gson serialises the plug-in's private quickRoleInfo object so its fields can be read by
        // name.
        return gson.toJsonTree(quickRoleInfo().get(AppMarket.singleInstance())).getAsJsonObject();
    }

    private static Field quickRoleInfo() throws NoSuchFieldException {
        Field field = QuickPlugin.class.getDeclaredField("quickRoleInfo");
        field.setAccessible(true);
        return field;
    }

    private static String seconds(String date) {
        // Whole seconds since the epoch for the date as DateUtil parses it.
        return String.valueOf(DateUtil.parse(date).getTime() / 1000);
    }

    private static String role(String serverCreatedAt) {
        // Only serverCreatedAt varies between reports, and roleLevel 3 becomes gameUserLevel 3 in
        // the plug-in.
        return "{\"serverCreatedAt\":\"" + serverCreatedAt + "\",\"roleId\":\"r1\",\"roleName\":\"勇者\","
                + "\"serverId\":\"s1\",\"roleLevel\":3,\"vipLevel\":1}";
    }

    private static String purchase(String zfAmount, String orderSn) {
        // zfAmount is inserted raw, so callers pass 600 for a number or "6.00" with its quotes for
        // a string.
        return "{\"zfAmount\":" + zfAmount + ",\"orderSn\":\"" + orderSn + "\",\"orderId\":\"o-" + orderSn + "\","
                + "\"productId\":\"p1\",\"productName\":\"60钻\",\"roleId\":\"r1\",\"serverId\":\"s1\",\"uid\":\"42\"}";
    }
}
