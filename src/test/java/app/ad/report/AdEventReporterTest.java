package app.ad.report;

import static org.junit.Assert.assertEquals;

import app.ad.config.AppConfig;

import com.anythink.core.api.ATAdInfo;
import com.dortatra.appssysdk.DortatraSdk;
import com.dortatra.appssysdk.topon.SyAdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The key-action rules of reportAdRevenue and the activation paths, with no server at hand. */
@RunWith(RobolectricTestRunner.class)
public class AdEventReporterTest {
    private final AdSessionTracker tracker = AdSessionTracker.getTracker();

    @Before
    public void setUp() {
        DortatraSdk.init(RuntimeEnvironment.getApplication(), "demo", "tt");
        tracker.enabled = true;
        tracker.newDay = true;
    }

    private static long events(String tag, String prefix) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(prefix)).count();
    }

    private static long keyActions() {
        return events("AppLog", "onEventV3 game_addiction");
    }

    /** Modes 1/3: the best eCPM among countLimit ads must reach ecpmLimit; other modes pass. */
    @Test
    public void bestEcpmRule() {
        tracker.adMode = 5;
        tracker.countLimit = 2;
        tracker.ecpmLimit = 100;
        AdEventReporter.reportAdRevenue(1, 500);
        tracker.adMode = 3;
        AdEventReporter.reportAdRevenue(1, 120);
        assertEquals(0, keyActions());
        AdEventReporter.reportAdRevenue(1, 50);
        assertEquals(1, keyActions());
    }

    /** Modes 7/8: on the first day, the countLimit-th ad at or above ecpmLimit fires it, once. */
    @Test
    public void todayCountRule() {
        tracker.adMode = 7;
        tracker.countLimit = 2;
        tracker.ecpmLimit = 10;
        tracker.newDay = false;
        AdEventReporter.reportAdRevenue(7, 20);
        tracker.newDay = true;
        AdEventReporter.reportAdRevenue(7, 5);
        AdEventReporter.reportAdRevenue(7, 20);
        assertEquals(0, keyActions());
        AdEventReporter.reportAdRevenue(7, 30);
        assertEquals(1, keyActions());
    }

    /** Modes 2/4: AP (eCPM / 1000) adds up to apLimit, with an AP event per 0.5 step. */
    @Test
    public void apRule() {
        tracker.adMode = 4;
        tracker.apLimit = 1;
        tracker.ecpmLimit = 10;
        AdSessionTracker.setEcpmCount(2);
        AdSessionTracker.setEcpmTotal(100);
        AdEventReporter.reportAdRevenue(2, 600);
        assertEquals(2, events("MobclickAgent", "onEventObject AP"));
        assertEquals(0, keyActions());
        AdEventReporter.reportAdRevenue(2, 500);
        assertEquals(1, keyActions());
        AdEventReporter.reportAdRevenue(2, 500);
        assertEquals(4, events("MobclickAgent", "onEventObject AP"));
    }

    /** Activation by login with loginType 1 comes once, and a later video doesn't repeat it. */
    @Test
    public void activationByLogin() {
        tracker.enabled = false;
        AppConfig.loginType = 1;
        AppConfig.activation = 2;
        DortatraSdk.uploadUserData("u1");
        DortatraSdk.uploadUserData("u1");
        SyAdManager.reportAdShow("START", 1, 500.0, new ATAdInfo(), "D");
        assertEquals(1, events("AppLog", "onEventV3 active"));
        assertEquals(1, AdSessionTracker.getAdPlayCount());
    }

    /**
     * With activation 2, the first rewarded video whose eCPM in hundredths is at or above
     * videoActiveEcpm activates, once.
     */
    @Test
    public void activationByVideo() {
        tracker.enabled = false;
        AppConfig.loginType = 0;
        AppConfig.activation = 2;
        AppConfig.videoActiveEcpm = 10000;
        DortatraSdk.uploadUserData("u1");
        SyAdManager.reportAdShow("START", 1, 99.0, new ATAdInfo(), "D");
        assertEquals(0, events("AppLog", "onEventV3 active"));
        SyAdManager.reportAdShow("START", 1, 100.0, new ATAdInfo(), "D");
        SyAdManager.reportAdShow("START", 1, 200.0, new ATAdInfo(), "D");
        assertEquals(1, events("AppLog", "onEventV3 active"));
        assertEquals(1, AdSessionTracker.getAdShowCount());
    }
}
