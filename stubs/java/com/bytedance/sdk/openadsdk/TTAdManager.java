package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/** Stand-in for the splash ad network SDK's ad manager, not the real one. */
public class TTAdManager {
    public TTAdNative createAdNative(Activity activity) {
        return new TTAdNative(activity);
    }
}
