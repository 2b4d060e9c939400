package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.AdFill;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the splash ad network SDK's loader, not the real one. The fill file is read on a
 * thread of its own; the answer, or onTimeout when none came within the timeout, is posted to the
 * main looper, once.
 */
public class TTAdNative {
    private final Activity activity;

    TTAdNative(Activity activity) {
        this.activity = activity;
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeoutMs) {
        Handler main = new Handler(Looper.getMainLooper());
        AtomicBoolean answered = new AtomicBoolean();
        main.postDelayed(() -> {
            if (answered.compareAndSet(false, true)) listener.onTimeout();
        }, timeoutMs);
        new Thread(() -> {
            boolean filled = AdFill.entry(slot.codeId) != null;
            main.post(() -> {
                if (!answered.compareAndSet(false, true)) return;
                if (filled) listener.onSplashAdLoad(new TTSplashAd(activity, slot.codeId));
                else listener.onError(20001, "no fill for " + slot.codeId);
            });
        }).start();
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
