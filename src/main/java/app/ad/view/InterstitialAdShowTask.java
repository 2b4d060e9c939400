package app.ad.view;

import android.app.Activity;

import app.ad.prefs.CommonUtils;

/**
 * The twin of InterstitialShowTask for InterstitialAd: shows the loaded ad, or tells the ad's
 * listener (if any) that it is not loaded.
 */
public class InterstitialAdShowTask implements Runnable {
    public final InterstitialAd ad;
    public final Activity activity;

    public InterstitialAdShowTask(InterstitialAd ad, Activity activity) {
        this.ad = ad;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if (ad.interstitial.isAdReady()) {
                // Cleared before show, so the ad reports not ready while it is on screen.
                ad.ready = false;
                ad.interstitial.show(activity);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ad.listener != null) {
            ad.listener.onInterstitialAdVideoError(CommonUtils.createAdError("", "", "", "广告未加载好"));
        }
    }
}
