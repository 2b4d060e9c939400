/*
 * Manages one rewarded video placement for a platform type. It loads an ad only while the stored
 * play and click counts for that type are under their limits, passes every ad event on to an
 * optional listener, and loads again after each close. Plays that earned a reward, and the first
 * click on each loaded ad, are saved in KvStore, so the limits hold across instances. Clicks are
 * pooled in pairs of types. Reaching a limit sends a one-time analytics event instead of loading,
 * and load requests from all instances are batched into one delayed report.
 */
package app.ad.view;

import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.dortatra.appssysdk.DortatraSdk;
import com.dortatra.appssysdk.topon.SyAdManager;
import com.umeng.analytics.MobclickAgent;

import app.ad.config.AppConfig;
import app.ad.prefs.KvStore;
import app.ad.prefs.ThreadPoolHolder;
import app.ad.report.DataUploader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class RewardVideoManager {
    /**
     * 激励视频广告对象
     */
    public ATRewardVideoAd rewardAd;
    /**
     * 是否奖励
     */
    public Boolean rewarded = false;
    /**
     * Taken from checkAdStatus once a load succeeds; in this class it changes again only through
     * setReady.
     */
    public boolean ready = false;
    /**
     * Shared by every instance: it counts load requests not yet reported and is drained to zero by
     * the delayed task in loadAd.
     */
    public static final AtomicInteger requestCount = new AtomicInteger(0);
    public static boolean cacheFlag = false;
    /**
     * Blocks overlapping loads: set when a load starts and cleared only in the loaded and failed
     * callbacks or by setLoading, so a load that never calls back blocks all later loads.
     */
    public boolean loading = false;
    public static Map<String, RewardVideoManager> instances = new HashMap<>();
    public DortatraSdk.RewardVideoListener listener;
    public static final List<String> platformTypes = new ArrayList<>(6);

    /**
     * Reset on every new load, so only the first click on each loaded ad raises the stored click
     * count, while every click is still reported.
     */
    public boolean playClicked = false;
    public String platformType = "A";

    /**
     * Loading stops once the stored count reaches the limit, e.g. after 30 rewarded plays when
     * showLimit is 30.
     */
    public int showLimit = 30;
    public int clickLimit = 40;
    public String rewardType = "1";
    public String placementId = null;
    public double ecpm = 0;

    /**
     * Types D, E and F get rewardType "0", others keep "1". Loading starts at once, so the limits are
     * assigned before loadAd runs.
     */
    public RewardVideoManager(String platformType, String placementId, int showLimit, int clickLimit) {
        this.platformType = platformType;
        this.placementId = placementId;
        this.showLimit = showLimit;
        this.clickLimit = clickLimit;
        if (platformType.equals("D") || this.platformType.equals("E") || this.platformType.equals("F")) {
            rewardType = "0";
        }
        // May load nothing when the stored counts already meet a limit.
        loadAd();
    }

    public void loadAd() {
        // Plays are counted per type but clicks per pair of types, so a click counted under D also
        // counts against A's limit.
        int videoCount = getVideoCount(platformType);
        int clickVideo = getClickVideo(platformType);

        // Either limit alone blocks the load, and both branches below can run in one call.
        if (showLimit <= videoCount || clickLimit <= clickVideo) {
            if (showLimit <= videoCount) {
                String statsId = platformType;
                int max = 0;

                try {
                    Object value = KvStore.getValue("um_video_play_max_" + statsId, 0);
                    max = value == null ? 0 : (int) value;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The stored flag makes the event fire once per type: after the first hit it holds
                // 1, so later blocked loads send nothing.
                if (max == 0) {
                    recordPlayMax(statsId, 1);

                    Map<String, Object> map = new HashMap<>();
                    map.put("video_hy_zhanshi_xianzhi", statsId);
                    MobclickAgent.onEventObject(DortatraSdk.getContext(), "video_hy_zhanshi_xianzhi", map);
                    // A second event is sent only when the stored login-day value is exactly 1.
                    if (1 == getLoginDay()) {
                        map = new HashMap<>();
                        map.put("video_xz_zhanshi_xianzhi", statsId);
                        MobclickAgent.onEventObject(DortatraSdk.getContext(), "video_xz_zhanshi_xianzhi", map);
                    }
                }
            }

            if (clickLimit <= clickVideo) {
                String statsId = platformType;
                int max = 0;
                try {
                    Object value = KvStore.getValue("um_video_click_max_" + statsId, 0);
                    max = value == null ? 0 : (int) value;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Same once-only flag as for the play limit, kept under its own key.
                if (max == 0) {
                    recordClickMax(statsId, 1);
                    Map<String, Object> map = new HashMap<>();
                    map.put("video_hy_dianji_xianzhi", statsId);
                    MobclickAgent.onEventObject(DortatraSdk.getContext(), "video_hy_dianji_xianzhi", map);
                    if (1 == getLoginDay()) {
                        map = new HashMap<>();
                        map.put("video_xz_dianji_xianzhi", statsId);
                        MobclickAgent.onEventObject(DortatraSdk.getContext(), "video_xz_dianji_xianzhi", map);
                        SyAdManager.logDebug("RewardVideoAd.class", "触发点击上限统计且是新增 platformType： " + platformType);
                    } else {
                        SyAdManager.logDebug("RewardVideoAd.class", "触发点击上限统计 platformType： " + platformType);
                    }
                }
            }

        } else {

            // A load already in flight makes this call a no-op, e.g. when onRewardedVideoAdClosed
            // calls loadAd while a load is pending.
            if (loading) {
                return;
            }
            loading = true;
            playClicked = false;
            // Each load builds a new ad object and listener, which replace the previous ones in
            // rewardAd.
            rewardAd = new ATRewardVideoAd(DortatraSdk.getContext(), placementId);
            rewardAd.setAdListener(new ATRewardVideoListener() {
                @Override
                public void onReward(ATAdInfo entity) {
                    if (listener != null) {
                        listener.onReward(entity);
                    }
                    // Set after the listener runs; onRewardedVideoAdClosed reads it to decide
                    // whether the play counts.
                    rewarded = true;
                }

                @Override
                public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                    if (listener != null) {
                        listener.onRewardedVideoAdPlayStart(entity);
                    }
                    SyAdManager.reportAdShow("START", 1, entity.getEcpm(), entity, platformType);
                    SyAdManager.logDebug("RewardVideoAd::", "广告开始播放");
                }


                @Override
                public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                    if (listener != null) {
                        listener.onRewardedVideoAdPlayEnd(entity);
                    }
                }

                @Override
                public void onRewardedVideoAdPlayFailed(AdError error, ATAdInfo entity) {
                    if (listener != null) {
                        listener.onRewardedVideoAdPlayFailed(error, entity);
                    }
                }

                @Override
                public void onRewardedVideoAdClosed(ATAdInfo entity) {
                    if (listener != null) {
                        listener.onRewardedVideoAdClosed(entity);
                    }
                    Double ecpm = entity.getEcpm();
                    // Only plays that earned a reward are reported as END and add one to the
                    // stored play count; a play closed early counts nothing.
                    if (rewarded) {
                        SyAdManager.reportAdShow("END", 1, ecpm, entity, platformType);
                        recordVideoCount(platformType, getVideoCount(platformType) + 1);
                    }
                    // Cleared before reloading so the next ad starts unrewarded; if this play
                    // reached the limit, the following loadAd records the limit event and loads
                    // nothing.
                    rewarded = false;
                    SyAdManager.logDebug("RewardVideoAd::", "广告已关闭");
                    loadAd();
                }

                @Override
                public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                    if (listener != null) {
                        listener.onRewardedVideoAdPlayClicked(entity);
                    }

                    // Every click is reported here, but the check below lets only the first click
                    // per loaded ad raise the stored count.
                    DataUploader.getInstance().reportRewardCount("rv_click", 1);
                    if (playClicked) {
                        return;
                    }
                    recordClickVideo(platformType, getClickVideo(platformType) + 1);
                    playClicked = true;
                }

                @Override
                public void onRewardedVideoAdFailed(AdError adError) {
                    // Clearing loading lets a later loadAd try again; this callback does not retry
                    // by itself.
                    loading = false;
                    SyAdManager.logDebug("RewardVideoAd::", "广告缓存error:" + adError + " id：" + platformType);
                    /** 记录 */
                    SyAdManager.recordFirstLoadEcpm(0d);
                }

                @Override
                public void onRewardedVideoAdLoaded() {
                    loading = false;
                    try {
                        // ready is set before the eCPM read, so it keeps its value even if that
                        // read throws, e.g. when no top ad info is returned, and ecpm then falls
                        // back to 0.
                        ATAdStatusInfo atAdStatusInfo = rewardAd.checkAdStatus();
                        ready = atAdStatusInfo.isReady();
                        ATAdInfo atAdInfo = atAdStatusInfo.getATTopAdInfo();
                        ecpm = atAdInfo.getEcpm();
                        /** 记录 */
                        SyAdManager.recordFirstLoadEcpm(ecpm);
                        SyAdManager.logDebug("RewardVideoAd::", "广告缓存成功...");
                    } catch (Exception e) {
                        ecpm = 0d;
                    }
                }


            });
            // 设置激励视频的用户标识与透传数据
            Map<String, Object> localMap = new HashMap<>();
            // An empty user id or custom data is only logged; the load goes ahead with the values
            // as they are.
            if (TextUtils.isEmpty(AppConfig.userId)) {
                SyAdManager.logInfo("RewardVideoAd::", "loadAd: 激励视频的用户标识为空");
            }
            if (TextUtils.isEmpty(AppConfig.userCustomData)) {
                SyAdManager.logInfo("RewardVideoAd::", "loadAd: 激励视频的透传为空");
            }
            localMap.put("user_id", AppConfig.userId);
            localMap.put("user_custom_data", AppConfig.userCustomData);
            rewardAd.setLocalExtra(localMap);
            rewardAd.load();

            // Batches request reports: each load adds one, and a task 2 seconds later swaps the
            // total to 0 and reports it. Three loads inside that window give one report of 3, and
            // the later tasks find 0 and send nothing.
            requestCount.getAndAdd(1);
            ThreadPoolHolder.getInstance().executor.execute(() -> {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                int i = requestCount.getAndSet(0);
                if (i != 0) {
                    DataUploader.getInstance().reportRewardCount("rv_request", i);
                }
            });
        }
    }

    public static boolean setReady(RewardVideoManager manager, boolean ready) {
        manager.ready = ready;
        return ready;
    }

    public static boolean setLoading(RewardVideoManager manager, boolean loading) {
        manager.loading = loading;
        return loading;
    }

    public static boolean setPlayClicked(RewardVideoManager manager, boolean clicked) {
        manager.playClicked = clicked;
        return clicked;
    }

    /**
     * Overwrites the stored count; callers pass the current count plus one. Write failures are
     * printed and ignored.
     */
    public static void recordVideoCount(String id, int count) {
        try {
            KvStore.putValue("video_" + id, count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the once-only flag for the click-limit event; recordPlayMax does the same for the
     * play limit.
     */
    public static void recordClickMax(String id, int count) {
        try {
            KvStore.putValue("um_video_click_max_" + id, count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void recordPlayMax(String id, int count) {
        try {
            KvStore.putValue("um_video_play_max_" + id, count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取该平台获得奖励后关闭的视频次数
     *
     * @param id 平台标识
     * @return 已记录的次数，读取失败时为 0
     */
    public static int getVideoCount(String id) {
        int count = 0;
        try {
            Object value = KvStore.getValue("video_" + id, 0);
            // A missing value gives 0; a stored value that is not an Integer makes the cast throw,
            // which is caught, so the result is also 0.
            count = value == null ? 0 : (int) value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public static void recordClickVideo(String id, int count) {
        try {
            // Keyed by group, not by type, so A and D write to one shared count.
            KvStore.putValue("click_video_" + mapPlatformGroup(id), count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取点击次数
     * A、D / B、E / C、F 分组合并统计
     *
     * @param id 平台标识
     * @return 已记录的点击次数，读取失败时为 0
     */
    public static int getClickVideo(String id) {
        int count = 0;
        try {
            // An id outside A–F maps to an empty group, so all such ids share the key with an
            // empty suffix.
            String key = "click_video_" + mapPlatformGroup(id);
            Object value = KvStore.getValue(key, 0);
            count = value == null ? 0 : (int) value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public static String mapPlatformGroup(String id) {
        // 映射标识到字符串常量
        String group = "";
        // A null id makes the switch throw; in getClickVideo and recordClickVideo that exception
        // is caught and printed.
        switch (id) {
            case "A":
            case "D":
                group = "A_and_D";
                break;
            case "B":
            case "E":
                group = "B_and_E";
                break;
            case "C":
            case "F":
                group = "C_and_F";
                break;
        }
        return group;
    }

    public static int getLoginDay() {
        int count = 0;
        try {
            // Only read in this class; the value 1 turns on the extra limit events in loadAd.
            Object value = KvStore.getValue("video_login_day", 0);
            count = value == null ? 0 : (int) value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }
}
