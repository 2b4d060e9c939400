package app.ad.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ad.config.AppConfig;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.dortatra.appssysdk.DortatraSdk;
import com.dortatra.appssysdk.topon.SyAdManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Preloads the interstitials, full-screen and rewarded videos, and shows the banner: placements A
 * and B load together, and once both have answered the one with the higher eCPM goes to the
 * bottom of the activity's content.
 */
public class AdCacheManager {
    private static AdCacheManager instance;
    /** Activities that have a banner shown or on its way. */
    public static final List<WeakReference<Activity>> activityList = new ArrayList<>();
    /** Which placement's banner is on screen. */
    public boolean showPlacementA = false;
    public boolean showPlacementB = false;
    /** Set by showBannerAd, cleared by hideBanner: a banner that loads after a hide stays off. */
    public boolean showing = false;
    public DortatraSdk.BannerAdListener bannerListener;
    /** How many of the two placements have answered the current show. */
    public final AtomicInteger bannerIndex = new AtomicInteger(0);
    private ATBannerView bannerA;
    private ATBannerView bannerB;

    public static synchronized AdCacheManager getInstance() {
        if (instance == null) instance = new AdCacheManager();
        return instance;
    }

    /** Loads the interstitials and full-screen videos that are not ready (all of them with force). */
    public void loadInterstitials(Activity activity, boolean force) {
        for (InterstitialAd ad : InterstitialAd.instances.values()) {
            if (force || !ad.ready) ad.load(activity);
        }
        for (InterstitialAdHolder holder : InterstitialAdHolder.instances.values()) {
            if (force || !holder.ready) holder.load(activity);
        }
    }

    /** Loads the rewarded videos that are not ready (all of them with force). */
    public void loadRewardVideos(Activity activity, boolean force) {
        for (RewardVideoManager manager : RewardVideoManager.instances.values()) {
            if (force || !manager.ready) manager.loadAd();
        }
    }

    /** Loads banner A; with show set, it may go on screen once both placements have answered. */
    public void showBannerA(Activity activity, boolean show) {
        loadBanner(activity, AppConfig.bannerIdA, true, show);
    }

    public void showBannerB(Activity activity, boolean show) {
        loadBanner(activity, AppConfig.bannerIdB, false, show);
    }

    private void loadBanner(Activity activity, String placementId, boolean a, boolean show) {
        ATBannerView view = new ATBannerView(activity);
        view.setPlacementId(placementId);
        view.setBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerLoaded() {
                answered(activity, a, show ? view : null);
            }

            @Override
            public void onBannerFailed(AdError adError) {
                SyAdManager.logDebug("BannerAd::", "load failed " + adError);
                answered(activity, a, null);
            }

            @Override
            public void onBannerShow(ATAdInfo adInfo) {
                if (bannerListener != null) bannerListener.onBannerShowSuccess(adInfo);
            }
        });
        view.loadAd();
    }

    private void answered(Activity activity, boolean a, ATBannerView view) {
        synchronized (AdCacheManager.class) {
            if (a) bannerA = view; else bannerB = view;
            if (bannerIndex.incrementAndGet() < 2) return;
            ATBannerView best = ecpm(bannerA) >= ecpm(bannerB) ? bannerA : bannerB;
            boolean bestIsA = best == bannerA;
            bannerA = bannerB = null;
            if (best == null) {
                activityList.removeIf(ref -> ref.get() == activity);
                showing = false;
                if (bannerListener != null) bannerListener.onBannerShowFailed();
            } else if (showing) {
                showPlacementA = bestIsA;
                showPlacementB = !showPlacementA;
                ViewGroup content = activity.findViewById(android.R.id.content);
                content.addView(best, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            }
        }
    }

    private static double ecpm(ATBannerView view) {
        return view == null ? -1 : view.checkAdStatus().getATTopAdInfo().getEcpm();
    }

    /** Takes the banner off the activity; the listener hears onBannerClose if one was on screen. */
    public static void hideBanner(Activity activity) {
        activity.runOnUiThread(() -> {
            synchronized (AdCacheManager.class) {
                AdCacheManager manager = getInstance();
                ViewGroup content = activity.findViewById(android.R.id.content);
                for (int i = content.getChildCount() - 1; i >= 0; i--) {
                    if (content.getChildAt(i) instanceof ATBannerView) content.removeViewAt(i);
                }
                activityList.removeIf(ref -> ref.get() == null || ref.get() == activity);
                boolean shown = manager.showPlacementA || manager.showPlacementB;
                manager.showPlacementA = manager.showPlacementB = manager.showing = false;
                if (shown && manager.bannerListener != null) manager.bannerListener.onBannerClose();
            }
        });
    }
}
