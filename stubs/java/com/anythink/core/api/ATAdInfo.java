package com.anythink.core.api;

/**
 * Stand-in for the AnyThink (TopOn) ad network SDK, not the real one: what a loaded ad is, as the
 * fill file (AdFill) gives it.
 */
public class ATAdInfo {
    String placementId;
    double ecpm;
    int networkFirmId;

    public double getEcpm() { return ecpm; }
    public int getNetworkFirmId() { return networkFirmId; }
    public String getPlacementId() { return placementId; }

    @Override
    public String toString() { return "ATAdInfo{" + placementId + ", ecpm=" + ecpm + ", firm=" + networkFirmId + "}"; }
}
