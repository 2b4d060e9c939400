package com.dortatra.appssysdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import app.ad.view.NativeAdManager;
import app.ad.view.RewardVideoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class RewardLimitTest {
    private static String play(Activity activity) {
        Heard heard = new Heard();
        DortatraSdk.showRewardVideoAd(activity, false, heard);
        return heard.await("close").events.get(0);
    }

    @Test
    public void aPlacementPastItsShowLimitIsNotLoadedAgainAndReportsItOnce() throws Exception {
        Activity activity = Heard.startSdk();
        TestSupport.await(() -> NativeAdManager.instances.size() == 1 && RewardVideoManager.instances.get("D").ready);
        // d_video_limit is 30 in stubs/sdk-server/config.json; D (eCPM 150) beats E (80) while loaded.
        for (int i = 0; i < 30; i++) {
            TestSupport.await(() -> RewardVideoManager.instances.get("D").ready);
            assertEquals("start:reward_d", play(activity));
        }
        for (int i = 0; i < 2; i++) {
            TestSupport.await(() -> RewardVideoManager.instances.get("E").ready);
            assertEquals("start:reward_e", play(activity));
        }
        assertEquals(1, ShadowLog.getLogs().stream().filter(l -> l.msg.contains("video_hy_zhanshi_xianzhi")).count());
    }
}
