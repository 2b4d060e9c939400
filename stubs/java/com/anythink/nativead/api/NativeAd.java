package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdFill;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.List;

/**
 * Stand-in for the AnyThink (TopOn) ad network SDK, not the real one: one loaded native ad. The
 * app's renderer draws it; once prepared on screen it counts an impression, and its click views
 * report clicks.
 */
public class NativeAd {
    private final Context context;
    private final ATAdInfo info;
    private ATNativeEventListener listener;

    NativeAd(Context context, ATAdInfo info) {
        this.context = context;
        this.info = info;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.listener = listener;
    }

    public void renderAdView(ATNativeAdView adView, ATNativeAdRenderer<CustomNativeAd> renderer) {
        View view = renderer.createView(context, info.getNetworkFirmId());
        renderer.renderAdView(view, new CustomNativeAd(info));
        adView.removeAllViews();
        adView.addView(view);
    }

    public void prepare(ATNativeAdView adView, List<View> clickViews) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(adView, info));
        }
        AdFill.post(() -> {
            if (adView.isAttachedToWindow()) {
                listener.onAdImpressed(adView, info);
            }
        });
    }
}
