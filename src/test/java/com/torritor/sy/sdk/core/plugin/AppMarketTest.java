/*
 * Tests the results AppMarket caches from the third-platform check started at SDK init, and the
 * meta-data switch for reading system params. The expected values match GameServer's third/check
 * answer for a known app key: screenBangs 1 and support on, giving the "?thirdPlatform=quick"
 * suffix.
 */
package com.torritor.sy.sdk.core.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.torritor.h5.core.GameHarness;
import com.torritor.sy.sdk.core.SyGlobalUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppMarketTest {

    @BeforeClass
    public static void startServer() {
        GameHarness.server();
    }

    @Test
    public void theInitsCheckCachesThirdPlatformSupportAndScreenBangs() {
        SharedPreferences sp = SyGlobalUtils.syUtil().activity().globalSP();
        // The check runs asynchronously, so the test waits for the key to appear; reading it
        // earlier could return the -1 default.
        GameHarness.await("the check started at SDK init", () -> sp.contains(AppMarket.SP_CACHE_SCREEN_BANGS));
        assertEquals(1, sp.getInt(AppMarket.SP_CACHE_SCREEN_BANGS, -1));
        assertTrue(sp.getBoolean(AppMarket.SP_CACHE_IS_THIRD_SDK_STATUS, false));
        assertTrue(AppMarket.config().isSupportThirdPlatform());
        assertEquals("?thirdPlatform=quick", AppMarket.config().suffixParams());
    }

    @Test
    public void systemParamsAreInterceptedOnlyWhenTheMetaDataSaysFalse() {
        // With the meta-data unset, interception is off; the string "false" turns it on.
        assertFalse(AppMarket.isReadSystemParamsIntercept());
        GameHarness.metaData().putString("SY_AM_SYSTEM_PARAMS_GET", "false");
        assertTrue(AppMarket.isReadSystemParamsIntercept());
    }
}
