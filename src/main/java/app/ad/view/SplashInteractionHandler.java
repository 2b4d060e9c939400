/*
 * Listens to the splash ad that is shown and logs each interaction. A click, a skip or the ad's
 * own time-over all call finishSplash on the SplashActivity given at construction, and a show only
 * logs.
 */
package app.ad.view;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dortatra.appssysdk.topon.SplashActivity;
import com.dortatra.appssysdk.topon.SyAdManager;

/** The shown splash ad's interaction listener: a click, skip or time-over ends the splash. */
public class SplashInteractionHandler implements TTSplashAd.AdInteractionListener {
    /**
     * The screen that finishSplash is called on. It is fixed at construction, and all three ending
     * callbacks use it.
     */
    public final SplashActivity activity;

    public SplashInteractionHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClicked(View view, int type) {
        SyAdManager.logDebug("SplashActivity", "onAdClicked: " + type);
        // finishSplash is called here as well as on skip and time-over, so the splash closes
        // whichever way the ad ends.
        activity.finishSplash();
    }

    @Override
    public void onAdShow(View view, int type) {
        // Only the show is logged, because the splash has to stay open while the ad is on screen.
        SyAdManager.logDebug("SplashActivity", "onAdShow: " + type);
    }

    @Override
    public void onAdSkip() {
        SyAdManager.logDebug("SplashActivity", "onAdSkip");
        activity.finishSplash();
    }

    @Override
    public void onAdTimeOver() {
        SyAdManager.logDebug("SplashActivity", "onAdTimeOver");
        activity.finishSplash();
    }
}
