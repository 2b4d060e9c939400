/*
 * Shows a loaded interstitial on the given Activity. When the SDK reports no ad ready, or showing
 * throws, it sends a "not loaded" error to the listener.
 */
package app.ad.view;

import android.app.Activity;

import app.ad.prefs.CommonUtils;

import com.dortatra.appssysdk.DortatraSdk;

public class InterstitialShowTask implements Runnable {
    public final InterstitialAdHolder adHolder;
    public final Activity activity;
    public final DortatraSdk.FullVideoListener listener;

    public InterstitialShowTask(InterstitialAdHolder adHolder, Activity activity, DortatraSdk.FullVideoListener l) {
        this.adHolder = adHolder;
        this.activity = activity;
        this.listener = l;
    }

    @Override
    public void run() {
        try {
            if (adHolder.interstitial.isAdReady()) {
                // Ready is cleared before show, so the holder no longer marks an ad as ready once
                // it is being shown.
                InterstitialAdHolder.setReady(adHolder, false);
                adHolder.interstitial.show(activity);
            } else {
                listener.onInterstitialAdVideoError(CommonUtils.createAdError("", "", "", "广告未加载好"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception leads to the same error callback as an unready ad.
            listener.onInterstitialAdVideoError(CommonUtils.createAdError("", "", "", "广告未加载好"));
        }
    }
}
