/*
 * Robolectric test that starts the SDK through Heard and waits until every rewarded, interstitial
 * and full-video slot in the stub fill has loaded. It then points the fill at an empty file, so no
 * further ads load. Each show call must then play the loaded ad of its kind with the highest fill
 * figure, one per call, until that kind runs out and the call reports the not-loaded error. Each
 * show blocks on its last expected event, so the shows run strictly one after another.
 */
package com.dortatra.appssysdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import app.ad.view.InterstitialAd;
import app.ad.view.InterstitialAdHolder;
import app.ad.view.NativeAdManager;
import app.ad.view.RewardVideoManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class AdShowTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Makes a fresh Heard for each call, so events from one show never mix with the next. It
     * blocks until the event named last arrives and returns every event heard, in order.
     */
    private static List<String> show(Consumer<Heard> call, String last) {
        Heard heard = new Heard();
        call.accept(heard);
        return heard.await(last).events;
    }

    /**
     * Builds the expected event list for one placement. For example, "show start end close" with
     * inter_b gives show:inter_b, start:inter_b, end:inter_b and close:inter_b.
     */
    private static List<String> played(String events, String placement) {
        return Stream.of(events.split(" ")).map(e -> e + ":" + placement).toList();
    }

    @Test
    public void eachShowPlaysTheBestReadyAdOfItsKindUntilNoneIsLoaded() throws Exception {
        Activity a = Heard.startSdk();
        // stubs/ad-fill.properties: reward_a 120, reward_d 150, reward_e 80, inter_a 50, inter_b 70, full_a 30
        TestSupport.await(() -> NativeAdManager.instances.size() == 1
                && Stream.of("A", "D", "E").allMatch(k -> RewardVideoManager.instances.get(k).ready)
                && InterstitialAd.instances.get("A").ready && InterstitialAd.instances.get("B").ready
                && InterstitialAdHolder.instances.get("A").ready);
        // From here on nothing loads, so each kind plays its loaded ads, best first, then runs out.
        System.setProperty("stubs.adfill", tmp.newFile().getPath());
        // The error event carries no placement suffix, so it is compared as a bare one-element
        // list.
        List<String> notLoaded = asList("error:广告未加载好");

        String rv = "start reward end close";
        // reward_d at 150 is the highest of the three rewarded fills, so it plays first.
        assertEquals(played(rv, "reward_d"), show(h -> DortatraSdk.showRewardVideoAd(a, false, h), "close"));
        // With false as the second argument, the next show plays reward_e at 80, not reward_a at
        // 120. reward_a only plays on the call below, which passes true.
        assertEquals(played(rv, "reward_e"), show(h -> DortatraSdk.showRewardVideoAd(a, false, h), "close"));
        assertEquals(played(rv, "reward_a"), show(h -> DortatraSdk.showRewardVideoAd(a, true, h), "close"));
        assertEquals(notLoaded, show(h -> DortatraSdk.showRewardVideoAd(a, false, h), "error"));

        String is = "show start end close";
        // inter_b at 70 is played before inter_a at 50.
        assertEquals(played(is, "inter_b"), show(h -> DortatraSdk.showInterstitialAd(a, h), "close"));
        assertEquals(played(is, "inter_a"), show(h -> DortatraSdk.showInterstitialAd(a, h), "close"));
        assertEquals(notLoaded, show(h -> DortatraSdk.showInterstitialAd(a, h), "error"));

        // Only full_a is filled for this kind, so the second full-video show already reports the
        // error.
        assertEquals(played(is, "full_a"), show(h -> DortatraSdk.showFullVideoAd(a, h), "close"));
        assertEquals(notLoaded, show(h -> DortatraSdk.showFullVideoAd(a, h), "error"));
    }
}
