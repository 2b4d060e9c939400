/*
 * Checks that the key-action event, seen as an "onEventV3 game_addiction" line under the AppLog
 * tag, is logged once during three rewarded videos, on the second, and never again.
 */
package com.dortatra.appssysdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import app.ad.view.NativeAdManager;
import app.ad.view.RewardVideoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class KeyActionTest {

    /** config.json: mode 5, count 2, eCPM 10; reward_d plays at eCPM 150 each time. */
    @Test
    public void theKeyActionFiresOnceWhenTheModesLimitsAreMet() throws Exception {
        Activity a = Heard.startSdk();
        List<Long> keyActions = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            TestSupport.await(() -> !NativeAdManager.instances.isEmpty() && RewardVideoManager.instances.get("D").ready);
            Heard video = new Heard();
            DortatraSdk.showRewardVideoAd(a, false, video);
            video.await("close");
            // The count covers the whole log, not just this play, so the expected 0, 1, 1 means
            // nothing after the first play, one event once the second play reaches count 2, and no
            // new one after the third.
            keyActions.add(ShadowLog.getLogsForTag("AppLog").stream()
                    .filter(l -> l.msg.startsWith("onEventV3 game_addiction")).count());
        }
        assertEquals(List.of(0L, 1L, 1L), keyActions);
    }
}
