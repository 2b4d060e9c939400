/*
 * Marks the reward video manager as not ready and shows its rewarded ad on the Activity. If
 * showing throws, the error is logged and the listener gets a play-failed callback with an empty
 * ad info.
 */
package app.ad.view;

import android.app.Activity;

import app.ad.prefs.CommonUtils;
import app.ad.view.reward.EmptyAdInfo;

import com.dortatra.appssysdk.DortatraSdk;
import com.dortatra.appssysdk.topon.SyAdManager;

public class RewardVideoShowTask implements Runnable {
    public final RewardVideoManager videoHolder;
    public final Activity activity;
    public final DortatraSdk.RewardVideoListener listener;


    public RewardVideoShowTask(RewardVideoManager videoHolder, Activity activity, DortatraSdk.RewardVideoListener l) {
        this.videoHolder = videoHolder;
        this.activity = activity;
        this.listener = l;
    }

    @Override
    public void run() {
        try {
            // Readiness is cleared before show and is not checked here, so the flag is reset even
            // when show then fails.
            RewardVideoManager.setReady(videoHolder, false);
            videoHolder.rewardAd.show(activity);
        } catch (Exception e) {
            SyAdManager.logDebug("RewardVideoAd::", "activity.runOnUiThread Exception: " + e);
            e.printStackTrace();
            // An EmptyAdInfo is passed because the callback takes ad info alongside the error.
            listener.onRewardedVideoAdPlayFailed(CommonUtils.createAdError("", "", "", "广告无法加载"), new EmptyAdInfo());
        }
    }
}
