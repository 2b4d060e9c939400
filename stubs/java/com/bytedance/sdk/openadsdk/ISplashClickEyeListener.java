package com.bytedance.sdk.openadsdk;

/** Stand-in for the splash ad network SDK's click-eye (small window) listener, not the real one. */
public interface ISplashClickEyeListener {
    boolean isSupportSplashClickEye(boolean support);

    void onSplashClickEyeAnimationStart();

    void onSplashClickEyeAnimationFinish();
}
