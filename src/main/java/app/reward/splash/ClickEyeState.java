package app.reward.splash;

import android.content.Context;
import android.util.DisplayMetrics;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dortatra.appssysdk.topon.SyAdManager;

/**
 * The splash ad shared with the click-eye (small window) animation: the ad, where it was on
 * screen, and the small window's size, side and margins.
 */
public class ClickEyeState {
    private static final ClickEyeState INSTANCE = new ClickEyeState();

    public boolean supportSplashClickEye;
    public TTSplashAd splashAd;
    public final int[] splashLocation = new int[2];
    public int decorWidth, decorHeight;
    public int eyeWidth, eyeHeight;
    /** 0: the small window sits at the left edge, otherwise at the right. */
    public int eyeSide = 1;
    public int eyeMargin, eyeBottomMargin, eyeOffset;
    public int width, height;
    public int animationDuration = 300;

    public static ClickEyeState getInstance() {
        return INSTANCE;
    }

    /** A small window a third of the screen's short side wide, with the screen's aspect. */
    public void initEyeSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        eyeWidth = width = shortSide / 3;
        eyeHeight = height = eyeWidth * longSide / Math.max(shortSide, 1);
        eyeMargin = SyAdManager.dpToPx(context, 16);
        eyeBottomMargin = SyAdManager.dpToPx(context, 100);
        eyeOffset = SyAdManager.dpToPx(context, 8);
    }

    /** What the click-eye animation reports back to; SplashEyeListener takes a ClickEyeCallback. */
    public interface Callback {}
}
