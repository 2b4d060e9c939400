package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdFill;

import java.util.Map;

/**
 * Stand-in for the AnyThink (TopOn) ad network SDK, not the real one: a rewarded video placement
 * that loads from the fill file (AdFill) and plays its video when shown (AdFill.play): a tap is
 * a click; closed before its end, it gives no reward and no play end, only the close.
 */
public class ATRewardVideoAd {
    private final String placementId;
    private ATRewardVideoListener listener;
    private Map<String, Object> localExtra;
    private ATAdInfo loaded;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    /** Handed back with the reward, as the network passes it to the app's reward callback. */
    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void load() {
        AdFill.load(placementId, info -> {
            loaded = info;
            listener.onRewardedVideoAdLoaded();
        }, listener::onRewardedVideoAdFailed);
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loaded);
    }

    public void show(Activity activity) {
        ATAdInfo info = loaded;
        loaded = null;
        if (info == null) {
            AdFill.post(() -> listener.onRewardedVideoAdPlayFailed(AdFill.notReady(placementId), new ATAdInfo()));
            return;
        }
        AdFill.play(activity, () -> listener.onRewardedVideoAdPlayStart(info),
                () -> listener.onRewardedVideoAdPlayClicked(info), () -> {
                    Log.d("AnyThinkStandIn", "reward " + info + " for " + localExtra);
                    listener.onReward(info);
                    listener.onRewardedVideoAdPlayEnd(info);
                }, () -> listener.onRewardedVideoAdClosed(info));
    }
}
