/*
 * Each instance owns one interstitial placement and three flags that the show and reload paths
 * read. loading blocks overlapping loads, ready marks a loaded ad, and ecpm holds the top ad's
 * eCPM. Nothing in this class adds to instances.
 */
package app.ad.view;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.dortatra.appssysdk.DortatraSdk;
import com.dortatra.appssysdk.topon.SyAdManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The interstitial twin of InterstitialAdHolder (which serves full-screen videos): wraps one
 * ATInterstitial, forwards its callbacks to listener and reports its show as ad type 3.
 */
public class InterstitialAd {
    /**
     * A plain HashMap with no locking; AdCacheManager walks its values to reload ads that aren't
     * ready.
     */
    public static final Map<String, InterstitialAd> instances = new HashMap<>();
    public ATInterstitial interstitial;
    public DortatraSdk.InterstitialListener listener;
    public boolean loading = false;
    public String placementId;
    public double ecpm = 0.0d;
    public boolean ready = false;

    /** Loading starts as soon as the ad is built. */
    public InterstitialAd(String placementId, Activity activity) {
        this.placementId = placementId;
        load(activity);
    }

    /** Does nothing while a load is under way; otherwise replaces interstitial with a new one. */
    public void load(Activity activity) {
        // loading is cleared only by the loaded and load-failed callbacks, so any call in between
        // returns at once.
        if (loading) return;
        loading = true;
        // Built with the activity passed to this call, which can differ from the one the
        // constructor got.
        interstitial = new ATInterstitial(activity, placementId);
        interstitial.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                ready = true;
                loading = false;
                try {
                    // A failure reading the top ad's eCPM leaves ecpm at 0 instead of failing the
                    // load, so such an ad still counts as ready.
                    ecpm = interstitial.checkAdStatus().getATTopAdInfo().getEcpm();
                } catch (Exception e) {
                    ecpm = 0;
                }
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                // ready is not touched here, so it keeps whatever value it had before this load.
                loading = false;
                SyAdManager.logDebug("InterstitialAd::", "load failed " + adError);
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                if (listener != null) listener.onInterstitialAdClicked(atAdInfo);
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                // The caller's listener hears the show before the report is attempted.
                if (listener != null) listener.onInterstitialAdShow(atAdInfo);
                try {
                    // Reporting failures are swallowed so the show callback still completes.
                    SyAdManager.reportAdShow("START", 3, atAdInfo.getEcpm(), atAdInfo, placementId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                if (listener != null) listener.onInterstitialAdClose(atAdInfo);
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                if (listener != null) listener.onInterstitialAdVideoStart(atAdInfo);
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                if (listener != null) listener.onInterstitialAdVideoEnd(atAdInfo);
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                if (listener != null) listener.onInterstitialAdVideoError(adError);
            }
        });
        interstitial.load();
    }
}
