/*
 * Tests how the SDK's web URL config builds page addresses, under Robolectric. The first test
 * feeds initConfig a host and suffix map, then checks the join, the app-market query on the login
 * page, stored addresses winning over built ones, and the exception when no host is set. The
 * second runs the local GameServer as the SY_SERVER host and calls requestInit twice. It expects
 * the server's URLs to be used only after the DEBUG_FORCE_API_URL meta-data is set.
 */
package com.torritor.sy.sdk.core.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.ConfigParams;
import com.torritor.sy.sdk.core.entity.URLType;
import com.torritor.sy.sdk.core.entity.WebUrlSuffix;
import com.torritor.sy.sdk.core.http.ReqServer;
import com.torritor.sy.sdk.core.plugin.AppMarket;
import com.torritor.h5.core.GameHarness;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SyUrlConfigTest {

    @Test
    public void urlRules() {
        SyUrlConfig config = SyGlobalUtils.config().webUrl();
        Map<WebUrlSuffix, String> suffix = new HashMap<>();
        suffix.put(WebUrlSuffix.PAY, "/h5sdk/charge");
        suffix.put(WebUrlSuffix.LOGIN, "h5sdk/client/login");
        HashMap<ReqServer, String> hosts = new HashMap<>();
        hosts.put(ReqServer.WEB_SERVER, "http://web.test");
        config.initConfig(new ConfigParams(true, hosts, suffix));

        // host 与路径之间只有一个斜杠
        assertEquals("http://web.test/h5sdk/charge", config.get(URLType.PAY));
        // 支持第三方平台时登录页带应用市场参数
        String market = AppMarket.config().suffixParams();
        assertEquals("http://web.test/h5sdk/client/login" + market, config.get(URLType.LOGIN));

        // 保存的地址优先，空地址不保存
        config.put(URLType.PAY, "http://stored.test/pay");
        // An empty put must leave the earlier stored address in place, or the next assertion would
        // get the built address instead.
        config.put(URLType.PAY, "");
        assertEquals("http://stored.test/pay", config.get(URLType.PAY));
        // 已有 ? 的地址不再加参数
        config.put(URLType.LOGIN, "http://stored.test/login?from=server");
        assertEquals("http://stored.test/login?from=server", config.get(URLType.LOGIN));
        // 不支持第三方平台时不加参数
        config.put(URLType.LOGIN, "http://stored.test/login");
        SyGlobalUtils.syUtil().putSp(AppMarket.SP_CACHE_IS_THIRD_SDK_STATUS, false);
        assertEquals("http://stored.test/login", config.get(URLType.LOGIN));

        // 没有 host 时即使有保存的地址也抛出
        config.initConfig(new ConfigParams(true, new HashMap<>(), suffix));
        // The PAY address stored above does not help here: with an empty host map the test expects
        // get to throw rather than return it.
        assertThrows(SyUrlConfig.WebUrlConfigException.class, () -> config.get(URLType.PAY));
    }

    @Test
    public void requestInitStoresTheServersUrlsOnlyWhenForcedInDebug() throws Exception {
        GameServer server = new GameServer("src/main/AndroidManifest.xml");
        String host = server.start();
        SyUrlConfig config = SyGlobalUtils.config().webUrl();
        Map<WebUrlSuffix, String> suffix = new HashMap<>();
        suffix.put(WebUrlSuffix.PAY, "/h5sdk/charge");
        HashMap<ReqServer, String> hosts = new HashMap<>();
        hosts.put(ReqServer.SY_SERVER, host);
        hosts.put(ReqServer.WEB_SERVER, "http://web.test");
        config.initConfig(new ConfigParams(true, hosts, suffix));
        try {
            // 签名通过，但 debug 环境只打印
            config.requestInit();
            // The debug-only path changes nothing the test can poll for, so it waits a fixed 500
            // ms before counting the calls the server recorded.
            long answered = System.currentTimeMillis() + 500;
            GameHarness.await("the url config", () -> System.currentTimeMillis() > answered);
            assertEquals(1, server.calls.size());
            assertEquals("http://web.test/h5sdk/charge", config.get(URLType.PAY));

            GameHarness.metaData().putString("DEBUG_FORCE_API_URL", "true");
            config.requestInit();
            GameHarness.await("the stored url", () -> config.get(URLType.PAY).equals(host + "h5sdk/charge"));
        } finally {
            server.stop();
        }
    }
}
