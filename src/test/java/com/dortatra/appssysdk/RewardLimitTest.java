/*
 * Drives rewarded video through its per-type show and click limits. Thirty plays of D use up D's
 * show limit. E's click count is then set one short of its limit, and one clicked play of E
 * reaches it. After that no type is ready, a further show fails, and each limit is logged exactly
 * once.
 */
package com.dortatra.appssysdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import app.ad.view.NativeAdManager;
import app.ad.view.RewardVideoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import sdkserver.SdkServer;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class RewardLimitTest {
    private static String play(Activity activity) {
        Heard heard = new Heard();
        DortatraSdk.showRewardVideoAd(activity, false, heard);
        // Waits for close, so the next play starts after this one has finished, then returns the
        // first event heard, the start with its placement.
        return heard.await("close").events.get(0);
    }

    @Test
    public void aTypePastItsShowOrClickLimitIsNotLoadedAgainAndReportsItOnce() throws Exception {
        Activity activity = Heard.startSdk();
        TestSupport.await(() -> NativeAdManager.instances.size() == 1 && RewardVideoManager.instances.get("D").ready);
        // d_video_limit is 30 in stubs/sdk-server/config.json; D (eCPM 150) beats E (80) while loaded.
        for (int i = 0; i < 30; i++) {
            TestSupport.await(() -> RewardVideoManager.instances.get("D").ready);
            assertEquals("start:reward_d", play(activity));
        }
        // E's click limit is 40 (the default); its group has 39 clicks. Two taps on one ad count once.
        RewardVideoManager.recordClickVideo("E", 39);
        TestSupport.await(() -> RewardVideoManager.instances.get("E").ready);
        Heard heard = new Heard();
        DortatraSdk.showRewardVideoAd(activity, false, heard);
        // The label's parent is the ad's own view, so clicking it counts as a click on the ad
        // rather than on the label.
        View ad = (View) TestSupport.control(activity, "关闭").getParent();
        ad.performClick();
        ad.performClick();
        assertEquals(List.of("start", "click", "click", "reward", "end", "close"),
                heard.await("close").events.stream().map(e -> e.replace(":reward_e", "")).toList());
        // 39 set above plus one counted click gives 40, E's limit; the second tap on the same ad
        // added nothing.
        assertEquals(40, RewardVideoManager.getClickVideo("E"));
        SdkServer server = TestSupport.server();
        // Two rv_click uploads are awaited, one per tap, even though the stored count rose by only
        // one.
        TestSupport.await(() -> server.received("reward_count").stream().filter(b -> b.contains("rv_click")).count() == 2);

        Heard none = new Heard();
        DortatraSdk.showRewardVideoAd(activity, false, none);
        // Both types are past a limit, so nothing is ready and the listener hears only one
        // play-failure with the SDK's description.
        assertEquals(List.of("error:广告未加载好"), none.await("error").events);
        for (String event : List.of("video_hy_zhanshi_xianzhi=D", "video_hy_dianji_xianzhi=E")) {
            assertEquals(event, 1, ShadowLog.getLogs().stream().filter(l -> l.msg.contains(event)).count());
        }
    }
}
