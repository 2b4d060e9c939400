package com.anythink.nativead.unitgroup.api;

import android.graphics.Color;
import android.view.View;

import com.anythink.core.api.ATAdInfo;

/**
 * Stand-in for the AnyThink (TopOn) ad network SDK, not the real one: a loaded native ad's
 * content, made from its fill (the fill file has no images: the media is a solid view).
 */
public class CustomNativeAd {
    private final ATAdInfo info;

    public CustomNativeAd(ATAdInfo info) {
        this.info = info;
    }

    public boolean isNativeExpress() { return false; }

    public View getAdMediaView(View parent, int width) {
        View media = new View(parent.getContext());
        media.setBackgroundColor(Color.DKGRAY);
        return media;
    }

    public View getAdIconView() { return null; }
    public String getIconImageUrl() { return null; }
    public String getAdChoiceIconUrl() { return null; }
    public String getMainImageUrl() { return null; }
    public String getTitle() { return info.getPlacementId(); }
    public String getDescriptionText() { return "eCPM " + info.getEcpm(); }
    public String getCallToActionText() { return "Open"; }
    public String getAdFrom() { return "network " + info.getNetworkFirmId(); }
}
