package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdFill;

/**
 * Stand-in for the AnyThink (TopOn) ad network SDK, not the real one: a banner placement that
 * loads from the fill file (AdFill), draws a solid strip once loaded and reports its show when it
 * is put on screen.
 */
public class ATBannerView extends FrameLayout {
    private String placementId;
    private ATBannerListener listener;
    private ATAdInfo loaded;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdFill.load(placementId, info -> {
            loaded = info;
            View strip = new View(getContext());
            strip.setBackgroundColor(Color.LTGRAY);
            addView(strip, new LayoutParams(-1, (int) (50 * getResources().getDisplayMetrics().density)));
            listener.onBannerLoaded();
        }, listener::onBannerFailed);
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loaded);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ATAdInfo info = loaded;
        if (info != null) {
            AdFill.post(() -> listener.onBannerShow(info));
        }
    }
}
