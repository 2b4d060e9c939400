/*
 * Keeps one loader per native placement in the static instances map, each with its own loading,
 * ready and ecpm flags. show scans the map once: placements that aren't ready start a load, and
 * the ready one with the highest ecpm wins. The winner is marked not ready, becomes instance, and
 * render builds its view on the UI thread. The view stays in adView until HideNativeAdTask removes
 * it.
 */
package app.ad.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.dortatra.appssysdk.DortatraSdk;
import com.dortatra.appssysdk.topon.SyAdManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps one native placement (A–C). show picks the ready one with the highest eCPM, draws it
 * through NativeAdRenderer at the bottom of the activity's content and reports it as ad type 4.
 */
public class NativeAdManager {
    /**
     * A plain HashMap; show iterates it without any locking.
     */
    public static final Map<String, NativeAdManager> instances = new HashMap<>();
    /** The manager whose ad is on screen, until hideNativeAd. */
    public static NativeAdManager instance;
    public DortatraSdk.NativeEventListener listener;
    public Activity activity;
    public ATNative atNative;
    /**
     * Set by render and cleared by HideNativeAdTask.
     */
    public ATNativeAdView adView;
    public String placementId;
    public boolean ready = false;
    public boolean loading = false;
    public double ecpm = 0;

    /** Loading starts as soon as the manager is built. */
    public NativeAdManager(Activity activity, String placementId) {
        this.activity = activity;
        this.placementId = placementId;
        load();
    }

    public void load() {
        // loading is cleared only by the load callbacks, so any call in between returns at once.
        if (loading) return;
        loading = true;
        // A new ATNative on each load, built with the activity last stored, which show may have
        // replaced.
        atNative = new ATNative(activity, placementId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                loading = false;
                ready = true;
                ecpm = atNative.checkAdStatus().getATTopAdInfo().getEcpm();
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                loading = false;
                SyAdManager.logDebug("NativeAd::", "load failed " + adError);
            }
        });
        atNative.makeAdRequest();
    }

    /** Shows the best ready native ad; those not ready load again. With none ready nothing shows. */
    public static void show(Activity activity, DortatraSdk.NativeEventListener listener) {
        NativeAdManager best = null;
        for (NativeAdManager manager : instances.values()) {
            if (!manager.ready) {
                manager.load();
            } else if (best == null || best.ecpm < manager.ecpm) {
                best = manager;
            }
        }
        if (best == null) {
            SyAdManager.logDebug("NativeAd::", "show: 广告未加载好");
            return;
        }
        // Cleared before rendering, so a later show can't pick the same ad again until a new load
        // succeeds.
        best.ready = false;
        best.listener = listener;
        best.activity = activity;
        instance = best;
        // render adds views to the activity, so it is posted to the UI thread.
        activity.runOnUiThread(instance::render);
    }

    private void render() {
        // show calls render only on a manager whose ready flag was set by onNativeAdLoaded, so
        // atNative holds a loaded ad.
        NativeAd nativeAd = atNative.getNativeAd();
        nativeAd.setNativeEventListener(new ATNativeEventListener() {
            @Override
            public void onAdImpressed(ATNativeAdView view, ATAdInfo info) {
                if (listener != null) listener.onAdImpressed(view, info);
                try {
                    SyAdManager.reportAdShow("START", 4, info.getEcpm(), info, placementId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClicked(ATNativeAdView view, ATAdInfo info) {
                if (listener != null) listener.onAdClicked(view, info);
            }
        });
        NativeAdRenderer renderer = new NativeAdRenderer(activity);
        adView = new ATNativeAdView(activity);
        nativeAd.renderAdView(adView, renderer);
        // Runs after renderAdView has filled adView, registering the renderer's clickViews for
        // click handling.
        nativeAd.prepare(adView, renderer.clickViews);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Full width and pinned to the bottom of the content view; HideNativeAdTask takes it off
        // again.
        content.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }
}
