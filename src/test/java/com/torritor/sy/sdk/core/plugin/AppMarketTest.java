package com.torritor.sy.sdk.core.plugin;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import cn.hutool.crypto.SecureUtil;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.ConfigParams;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.http.ReqServer;
import com.torritor.sy.sdk.core.plugin.am.AmLoginInfo;
import com.torritor.sy.sdk.core.web.login.SyWebThirdLoginMsg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class AppMarketTest {

    private HttpServer server;
    private final List<String> bodies = new ArrayList<>();
    private volatile String answer;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            byte[] out = answer.getBytes(UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        HashMap<String, String> hosts = new HashMap<>();
        for (ReqServer reqServer : ReqServer.values()) {
            hosts.put(reqServer.name(), "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        }
        SyGlobalUtils.config().webUrl()
                .initConfig(new ConfigParams(true, ReqServer.makeReqServerMap(hosts), new HashMap<>()));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void thirdLoginSignsAndDecryptsThePassword() throws Exception {
        String secret = SyGlobalUtils.syUtil().base().appSecret();
        Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
        des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret.substring(0, 8).getBytes(UTF_8), "DES"));
        String pwd = Base64.getEncoder().encodeToString(des.doFinal("s3cret!".getBytes(UTF_8)));
        answer = "{\"ret\":1,\"msg\":\"ok\",\"content\":{\"accountId\":\"sy_1001\",\"password\":\"" + pwd + "\"}}";

        List<Object> results = new ArrayList<>();
        AppMarket.thirdLogin(RuntimeEnvironment.getApplication(), new AmLoginInfo("quick-7"), new SyThirdLoginCallback() {
            @Override
            public void loginSuccess(SyWebThirdLoginMsg msg) {
                results.add(msg);
            }

            @Override
            public void loginFailure(Throwable throwable) {
                results.add(throwable);
            }
        });
        await(() -> !results.isEmpty());

        assertEquals("{\"userName\":\"sy_1001\",\"password\":\"" + SecureUtil.md5("s3cret!" + SecureUtil.md5("s3cret!"))
                + "\",\"origncv\":\"s3cret!\"}", new Gson().toJson(results.get(0)));
        // 服务器按同样的规则校验签名
        JsonObject req = JsonParser.parseString(bodies.get(0)).getAsJsonObject();
        String head = "quick-7" + req.get("sdkId").getAsInt() + req.get("time").getAsLong() + req.get("appKey").getAsString();
        assertEquals(SecureUtil.md5(head + SecureUtil.md5(head + secret) + secret), req.get("sign").getAsString());
    }

    @Test
    public void requestCheckFeedsThirdPlatformRules() throws Exception {
        UtilFactory utilFactory = SyGlobalUtils.instance().getUtilFactory();
        SharedPreferences sp = utilFactory.activity().globalSP();
        AppMarket.Config config = new AppMarket.Config(utilFactory);
        // 开启按天统计时看 ySdkDayStatus，非 0 表示不支持三方
        answer = "{\"ret\":1,\"content\":{\"os\":\"Android\",\"useYSdkDayStatus\":true,"
                + "\"ySdkDayStatus\":1,\"ySdkStatus\":0,\"screenBangs\":1}}";
        config.requestCheck();
        await(() -> sp.getInt(AppMarket.SP_CACHE_SCREEN_BANGS, -1) == 1);
        assertFalse(config.isSupportThirdPlatform());

        answer = "{\"ret\":1,\"content\":{\"os\":\"android\",\"useYSdkDayStatus\":false,\"ySdkStatus\":0}}";
        config.requestCheck();
        await(() -> sp.getInt(AppMarket.SP_CACHE_SCREEN_BANGS, -1) == 0);
        assertTrue(config.isSupportThirdPlatform());
        assertEquals("?thirdPlatform=quick", config.suffixParams());
    }

    @Test
    public void systemParamsAreInterceptedOnlyWhenTheMetaDataSaysFalse() {
        assertFalse(AppMarket.isReadSystemParamsIntercept());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString("SY_AM_SYSTEM_PARAMS_GET", "false");
        assertTrue(AppMarket.isReadSystemParamsIntercept());
    }
}
