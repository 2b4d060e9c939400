/*
 * Wraps one AnyThink interstitial for a placement. Construction starts a load, and the SDK
 * listener keeps the ready, loading and ecpm fields current while forwarding playback events to
 * the optional FullVideoListener. InterstitialShowTask uses the holder's interstitial and ready
 * flag to show the ad.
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

public class InterstitialAdHolder {
    /**
     * A plain HashMap shared across the process; it does no locking.
     */
    public static final Map<String, InterstitialAdHolder> instances = new HashMap<String, InterstitialAdHolder>();
    public ATInterstitial interstitial;
    public DortatraSdk.FullVideoListener listener;
    /**
     * Guards load against starting a second request while one is in flight.
     */
    public boolean loading = false;
    public String placementId = null;
    public double ecpm = 0.0d;
    public boolean ready = false;

    /**
     * The constructor begins loading right away, so the Activity must be usable at construction
     * time.
     */
    public InterstitialAdHolder(String placementId, Activity context) {
        this.placementId = placementId;
        load(context);
    }

    /**
     * Returns the value it set, so callers can assign and test in one expression.
     */
    public static boolean setReady(InterstitialAdHolder holder, boolean ready) {
        holder.ready = ready;
        return ready;
    }

    public static boolean setLoading(InterstitialAdHolder holder, boolean loading) {
        holder.loading = loading;
        return loading;
    }

    public void load(final Activity context) {
        // A call made while a request is pending is dropped, not queued.
        if (loading) return;
        setLoading(this, true);
        // Each load builds a new ATInterstitial and replaces the one held before, so the fields
        // track the latest instance.
        interstitial = new ATInterstitial(context, placementId);
        interstitial.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                setReady(InterstitialAdHolder.this, true);
                setLoading(InterstitialAdHolder.this, false);
                try {
                    // ecpm comes from the top cached ad; any failure while reading it leaves 0.
                    ecpm = interstitial.checkAdStatus().getATTopAdInfo().getEcpm();
                } catch (Exception e) {
                    ecpm = 0;
                }
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                // Only loading is cleared; ready keeps its previous value.
                setLoading(InterstitialAdHolder.this, false);
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                // Events are forwarded only when a listener has been assigned to the public field.
                if (null != listener) {
                    listener.onInterstitialAdClicked(atAdInfo);
                }
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                if (null != listener) {
                    listener.onInterstitialAdShow(atAdInfo);
                }
                try {
                    // The show is reported with the ad's own ecpm and this placement. Errors there
                    // are swallowed so they cannot reach the SDK callback.
                    SyAdManager.reportAdShow("START", 2, atAdInfo.getEcpm(), atAdInfo, placementId);
                } catch (Exception e) {
                }
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                if (null != listener) {
                    listener.onInterstitialAdClose(atAdInfo);
                }
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                if (null != listener) {
                    listener.onInterstitialAdVideoStart(atAdInfo);
                }
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                if (null != listener) {
                    listener.onInterstitialAdVideoEnd(atAdInfo);
                }
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                if (null != listener) {
                    listener.onInterstitialAdVideoError(adError);
                }
            }
        });
        interstitial.load();
    }


}
