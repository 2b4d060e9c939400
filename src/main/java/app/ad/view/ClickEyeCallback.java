package app.ad.view;

import app.reward.splash.ClickEyeState;

import com.dortatra.appssysdk.topon.SplashActivity;

/** Carries the splash's click-eye listener, and through it the ad, to the eye animation's end. */
public class ClickEyeCallback implements ClickEyeState.Callback {
    public final SplashActivity.SplashClickEyeListener splashHolder;

    public ClickEyeCallback(SplashActivity.SplashClickEyeListener splashHolder) {
        this.splashHolder = splashHolder;
    }
}
