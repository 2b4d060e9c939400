/*
 * Runs one whole session (init, user upload, game entry, a rewarded video, then resume and pause)
 * and checks both what the test server receives and what the two global callbacks hear. Both
 * global listeners are registered before startSdk, ahead of any show. Every upload kind must
 * arrive at least once, and then the first bodies are checked for the device stage, the user id,
 * the eCPM and the start time. The user's channel comes from the server on the first request and
 * from storage on the second.
 */
package com.dortatra.appssysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.ad.view.NativeAdManager;
import app.ad.view.RewardVideoManager;

import com.anythink.core.api.ATAdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import sdkserver.SdkServer;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SessionReportTest {

    /** init, uploadUserData, userEnterGame and one rewarded video (reward_d: eCPM 150, firm 15). */
    @Test
    public void aSessionIsUploadedHeardAndKeepsTheUsersChannel() throws Exception {
        SdkServer server = TestSupport.server();
        // A copy-on-write list lets callbacks add entries while the test iterates it in the
        // assertions.
        List<String> heard = new CopyOnWriteArrayList<>();
        DortatraSdk.registerAllAdShowStartWithEndCallback(new DortatraSdk.ShowWithEndListener() {
            public void start(ATAdInfo i) { heard.add("start " + i.getPlacementId()); }
            public void end(ATAdInfo i) { heard.add("end " + i.getPlacementId()); }
        });
        DortatraSdk.setUploadAdStartData(new DortatraSdk.IUploadAdStartData() {
            public void s(int type, Double ecpm, String id, String platform) { heard.add("s " + type + " " + ecpm + " " + platform); }
            public void e(int type, Double ecpm, String id, String platform) { heard.add("e " + type + " " + ecpm + " " + platform); }
        });
        Activity a = Heard.startSdk();
        AtomicReference<String> channel = new AtomicReference<>();
        DortatraSdk.uploadUserData("u_normal", channel::set);
        DortatraSdk.userEnterGame();
        TestSupport.await(() -> !NativeAdManager.instances.isEmpty() && RewardVideoManager.instances.get("D").ready);
        Heard video = new Heard();
        DortatraSdk.showRewardVideoAd(a, false, video);
        video.await("close");
        DortatraSdk.onResume();
        DortatraSdk.onPause();

        String[] uploads = {"device", "user_info", "user_login", "user_play", "ad_ecpm", "daily_ecpm", "reward_count", "online_time"};
        // Waits for the channel callback and for at least one body of each kind, because the
        // checks below read get(0) of several of these lists.
        TestSupport.await(() -> channel.get() != null && Stream.of(uploads).noneMatch(e -> server.received(e).isEmpty()));
        assertTrue(server.received("device").get(0).contains("\"stage\":\"FIRST\""));
        for (String e : new String[] {"user_info", "user_login", "user_play"}) {
            assertTrue(e, server.received(e).get(0).contains("\"user_id\":\"u_normal\""));
        }
        // The user_play body carries the played ad's eCPM, 150, as a bare number.
        assertTrue(server.received("user_play").get(0).contains("\"ecpm\":150"));
        // The start time must look like digits and dashes, one space, then digits and colons.
        assertTrue(server.received("online_time").get(0).matches(".*\"start_time\":\"[-0-9]+ [:0-9]+\".*"));
        assertTrue(server.received("reward_count").stream().anyMatch(b -> b.contains("\"event\":\"rv_show\"")));
        // Exact order: the show-start listener, then the upload start with type 1 and eCPM 150.0
        // (a Double), then the matching end pair; the platform is the string the SDK reports for
        // this ad.
        assertEquals(List.of("start reward_d", "s 1 150.0 穿山甲", "end reward_d", "e 1 150.0 穿山甲"), heard);

        // users.json holds u_normal's channel; the second ask is answered from storage.
        assertEquals("douyin", channel.get());
        DortatraSdk.getUserConversionChannel(channel::set);
        assertEquals("douyin", channel.get());
        // Only one channel request reached the server, although the channel was asked for twice:
        // by uploadUserData and by the call above.
        assertEquals(1, server.received("channel").size());
    }
}
