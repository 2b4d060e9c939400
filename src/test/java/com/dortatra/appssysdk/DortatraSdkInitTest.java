/*
 * Robolectric tests of SDK init against a stub config server. The first test checks the fallback
 * order: a live fetch stores the encrypted config under system_sdk_config and fills AppConfig.
 * With the server stopped, init still succeeds from that cache. With the cache also emptied, init
 * fails. The second test checks that a saved login day in the past, together with an active-login
 * flag, makes init log a next-day retention event.
 */
package com.dortatra.appssysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.ad.config.AppConfig;
import app.ad.prefs.CommonUtils;
import app.ad.prefs.KvStore;

import com.dortatra.appssysdk.topon.SyAdManager;
import com.tencent.mmkv.MMKV;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class DortatraSdkInitTest {

    /** Init from the server, then from the cache with the server gone, then with neither. */
    @Test
    public void initFallsBackFromServerToCacheToFail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starts the stub server that the first init fetches its config from.
        TestSupport.server();
        assertEquals("success", init(app));
        // The fetched config is kept in KvStore in encrypted form. It is decrypted below both as a
        // map and as raw text to check the reward_d entry.
        String cached = (String) KvStore.getValue("system_sdk_config", "");
        Map<String, Object> data = (Map<String, Object>) CommonUtils.getDecryptedMap(cached).get("data");
        assertEquals("reward_d", ((Map<String, Object>) data.get("sdk_config")).get("reward_d"));
        assertTrue(CommonUtils.getDecryptedData(cached).contains("\"reward_d\""));
        assertEquals("reward_d", AppConfig.rewardIdD);
        assertEquals("splash_b", AppConfig.getSplashCodeIdB());

        SdkServer.stop();
        // Clearing rewardIdD first means the success below can only have set it again from the
        // cached config.
        AppConfig.rewardIdD = null;
        assertEquals("success", init(app));
        assertEquals("reward_d", AppConfig.rewardIdD);

        // With both the server and the cache gone, init has nothing to load.
        KvStore.putValue("system_sdk_config", "");
        assertTrue(init(app).startsWith("fail"));
    }

    /** A config fetched on a later day than the saved login day reports retention for an active user. */
    @Test
    public void aLaterDayReportsRetention() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.server();
        MMKV.initialize(app);
        // A login time two days back puts the saved login day before today.
        KvStore.putValue("login_time", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        SyAdManager.saveData(app, "activate_login", 1);
        assertEquals("success", init(app));
        // The retention event is logged asynchronously after init, so the test polls the AppLog
        // tag until it appears.
        TestSupport.await(() -> ShadowLog.getLogsForTag("AppLog").stream()
                .anyMatch(log -> log.msg.startsWith("onEventV3 next_day_retention")));
    }

    /**
     * Runs init and blocks until either callback records a result. It returns "success", or "fail
     * " followed by the callback's message.
     */
    private static String init(Application app) {
        AtomicReference<String> result = new AtomicReference<>();
        DortatraSdk.init(app, "demo", "tt", new DortatraSdk.SyConfigInitListener() {
            @Override
            public void fail(String msg) {
                result.set("fail " + msg);
            }

            @Override
            public void success() {
                result.set("success");
            }
        });
        TestSupport.await(() -> result.get() != null);
        return result.get();
    }
}
