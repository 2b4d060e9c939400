/*
 * Finishes a splash "click eye" shrink animation. When the animator ends, it moves the ad view out
 * of its current parent into a holder layout and places that layout on a container at a spot
 * worked out from a start point and an offset. It then tells the splash ad that the animation has
 * finished. The start, cancel and repeat callbacks do no layout work.
 */
package app.reward.splash;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTSplashAd;

import app.ad.view.ClickEyeCallback;

public class SplashEyeListener implements Animator.AnimatorListener {

    public final ClickEyeState.Callback callback;
    public final View eyeView;
    public final ViewGroup container;
    public final float startX;
    public final int[] offset;
    public final float startY;
    public final FrameLayout eyeLayout;
    public final ClickEyeState owner;

    public SplashEyeListener(ClickEyeState owner, ClickEyeState.Callback callback, View eyeView, ViewGroup container, float startX, int[] offset, float startY, FrameLayout eyeLayout) {
        this.owner = owner;
        this.callback = callback;
        this.eyeView = eyeView;
        this.container = container;
        this.startX = startX;
        this.offset = offset;
        this.startY = startY;
        this.eyeLayout = eyeLayout;
    }


    @Override
    public void onAnimationEnd(Animator animation) {
        // The view must leave its current parent before eyeLayout.addView below, since Android
        // rejects adding a view that already has a parent.
        if (eyeView != null && eyeView.getParent() instanceof ViewGroup) {
            ((ViewGroup) eyeView.getParent()).removeView(eyeView);
        }
        final float eyeScaleX = 1;
        final float eyeScaleY = 1;

        eyeView.setScaleX(eyeScaleX);
        eyeView.setScaleY(eyeScaleY);

        eyeView.setX(0);
        eyeView.setY(0);

        final int[] containerLoc = new int[2];
        container.getLocationOnScreen(containerLoc);
        // Converts the screen start point into the container's frame: e.g. startX 300, container
        // at screen x 40 and offset[0] 12 give tranX 272.
        float tranX = startX - containerLoc[0] + offset[0];
        float tranY = startY - containerLoc[1] + offset[1];

        eyeLayout.addView(eyeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Sized from the owner's width and height, then positioned by translation rather than by
        // margins.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(owner.width, owner.height);
        container.addView(eyeLayout, params);
        eyeLayout.setTranslationX(tranX);
        eyeLayout.setTranslationY(tranY);

        if (callback != null) {
            // The cast requires callback to be a ClickEyeCallback; any other Callback type throws
            // here.
            ClickEyeCallback eyeCallback = (ClickEyeCallback) callback;
            TTSplashAd ttSplashAd = eyeCallback.splashHolder.splashAd;
            if (ttSplashAd != null) {
                ttSplashAd.splashClickEyeAnimationFinish();
            }
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (callback != null) {
            final int startRadius = owner.eyeOffset;
            ClickEyeCallback eyeCallback = (ClickEyeCallback) callback;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {}

    @Override
    public void onAnimationRepeat(Animator animation) {}
}
