package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdFill;

/**
 * Stand-in for the AnyThink (TopOn) ad network SDK, not the real one: a native placement that
 * loads from the fill file (AdFill) and hands its loaded ad out once.
 */
public class ATNative {
    private final Context context;
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private ATAdInfo loaded;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void makeAdRequest() {
        AdFill.load(placementId, info -> {
            loaded = info;
            listener.onNativeAdLoaded();
        }, listener::onNativeAdLoadFail);
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loaded);
    }

    /** The loaded ad, or null when none is; it is handed out once. */
    public NativeAd getNativeAd() {
        ATAdInfo info = loaded;
        loaded = null;
        return info == null ? null : new NativeAd(context, info);
    }
}
