package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.AdFill;

/**
 * Stand-in for the splash ad network SDK's splash ad, not the real one. Its view is a solid panel
 * naming the code id, with a "跳过" (skip) control that reports onAdSkip. Once on screen it reports
 * onAdShow and, after five seconds, onAdTimeOver; a tap reports onAdClicked and, this being a
 * download ad, the download's end.
 */
public class TTSplashAd {
    /** Interaction type of an ad whose click downloads an app. */
    static final int DOWNLOAD = 4;
    private final FrameLayout view;
    private AdInteractionListener listener;
    private TTAppDownloadListener downloadListener;
    private ISplashClickEyeListener clickEyeListener;

    TTSplashAd(Context context, String codeId) {
        view = new FrameLayout(context);
        view.setBackgroundColor(Color.rgb(21, 101, 192));
        TextView label = new TextView(context);
        label.setText(codeId);
        label.setTextColor(Color.WHITE);
        label.setTextSize(28);
        view.addView(label, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        AdFill.control(view, "跳过").setOnClickListener(v -> {
            if (listener != null) listener.onAdSkip();
        });
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(v, DOWNLOAD);
            if (downloadListener != null) downloadListener.onDownloadFinished(0, codeId + ".apk", codeId);
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Posted: the caller sets its listeners just after adding the view.
                v.post(() -> {
                    if (listener != null) listener.onAdShow(v, DOWNLOAD);
                });
                v.postDelayed(() -> {
                    if (listener != null && v.isAttachedToWindow()) listener.onAdTimeOver();
                }, 5000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {}
        });
    }

    public View getSplashView() {
        return view;
    }

    public int getInteractionType() {
        return DOWNLOAD;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
        listener.onIdle();
    }

    public void setSplashClickEyeListener(ISplashClickEyeListener listener) {
        clickEyeListener = listener;
        listener.isSupportSplashClickEye(false);
    }

    /** The caller's small-window animation is over: the ad tells its click-eye listener. */
    public void splashClickEyeAnimationFinish() {
        if (clickEyeListener != null) clickEyeListener.onSplashClickEyeAnimationFinish();
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
