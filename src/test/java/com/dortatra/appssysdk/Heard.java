/*
 * Implements every ad listener interface the tests use with one recorder, which appends each
 * callback to events as "event:placement", or "error:" plus the error's description for failures,
 * so a test can compare what an ad reported and in what order. startSdk starts the test server and
 * SDK init, builds an Activity and asks for ads to preload. It then runs the main looper until
 * init's success callback sets its flag. await runs the looper until an event with the given
 * prefix has arrived and returns this, so a call can chain straight into events.
 */
package com.dortatra.appssysdk;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNativeAdView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import testsupport.TestSupport;

/** Records what an ad listener of each kind hears, as "event:placement". */
class Heard implements DortatraSdk.RewardVideoListener, DortatraSdk.InterstitialListener,
        DortatraSdk.FullVideoListener, DortatraSdk.NativeEventListener, DortatraSdk.BannerAdListener {
    /**
     * Appended to by the listener callbacks and read by await; entries keep arrival order, which
     * tests compare against exact lists.
     */
    final List<String> events = new ArrayList<>();

    /** Starts the SDK on the server stand-in and preloads the ads its config names. */
    static Activity startSdk() throws Exception {
        TestSupport.server();
        AtomicBoolean started = new AtomicBoolean();
        DortatraSdk.init(RuntimeEnvironment.getApplication(), "demo", "tt", new DortatraSdk.SyConfigInitListener() {
            public void fail(String msg) {}

            public void success() {
                started.set(true);
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Preloading is asked before init has reported success, and the wait below covers only
        // init, so callers still wait for each ad to become ready.
        DortatraSdk.loadAdResoures(activity, "a", "b");
        // await runs the main looper, so a success callback posted there can fire; fail is left
        // empty, so a failed init ends in await's thirty-second timeout.
        TestSupport.await(started::get);
        return activity;
    }

    /** Waits for the listener to hear an event starting with prefix. */
    Heard await(String prefix) {
        // Matches by prefix, so await("close") is met by "close:reward_d" and by the banner's bare
        // "close".
        TestSupport.await(() -> events.stream().anyMatch(e -> e.startsWith(prefix)));
        return this;
    }

    private void add(String event, ATAdInfo info) {
        events.add(event + ":" + info.getPlacementId());
    }

    public void onReward(ATAdInfo i) { add("reward", i); }
    public void onRewardedVideoAdClosed(ATAdInfo i) { add("close", i); }
    public void onRewardedVideoAdPlayClicked(ATAdInfo i) { add("click", i); }
    public void onRewardedVideoAdPlayEnd(ATAdInfo i) { add("end", i); }
    /**
     * A failure has no ATAdInfo here, so the entry holds the error's description instead of a
     * placement.
     */
    public void onRewardedVideoAdPlayFailed(AdError e, ATAdInfo i) { events.add("error:" + e.getDesc()); }
    public void onRewardedVideoAdPlayStart(ATAdInfo i) { add("start", i); }
    public void onInterstitialAdClicked(ATAdInfo i) { add("click", i); }
    public void onInterstitialAdClose(ATAdInfo i) { add("close", i); }
    public void onInterstitialAdShow(ATAdInfo i) { add("show", i); }
    public void onInterstitialAdVideoEnd(ATAdInfo i) { add("end", i); }
    public void onInterstitialAdVideoError(AdError e) { events.add("error:" + e.getDesc()); }
    public void onInterstitialAdVideoStart(ATAdInfo i) { add("start", i); }
    public void onAdImpressed(ATNativeAdView v, ATAdInfo i) { add("show", i); }
    public void onAdClicked(ATNativeAdView v, ATAdInfo i) { add("click", i); }
    /**
     * Banner close and failure carry no ad info, so they are recorded as bare words with no
     * placement.
     */
    public void onBannerClose() { events.add("close"); }
    public void onBannerShowFailed() { events.add("error"); }
    public void onBannerShowSuccess(ATAdInfo i) { add("show", i); }
}
