/*
 * Gathers ad-revenue signals and decides when to fire key-action uploads through the shared
 * AdSessionTracker singleton. initSdk posts first-run device data, counts one reportSecondStage
 * call, initialises the tracker and sets its newDay flag from a stored timestamp. reportAdRevenue
 * applies one of four counting rules chosen by the type argument. Each rule runs only when the
 * tracker is enabled and its adMode matches, and keeps running counts, maxima and sums in
 * AdSessionTracker statics or SyAdManager storage. reportKeyAction routes explicit actions to the
 * tracker.
 */
package app.ad.report;

import app.ad.prefs.KvStore;

import android.content.Context;
import android.util.Log;

import com.dortatra.appssysdk.DortatraSdk;
import com.dortatra.appssysdk.topon.SyAdManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AdEventReporter {
    /**
     * Shared by all callers; it is incremented only inside the synchronized reportSecondStage,
     * which also reads it to decide when to upload.
     */
    public static int callCount;

    public static void initSdk(Map params) {
        final DataUploader dataUploader = DataUploader.getInstance();
        // Recorded before any upload below is started.
        dataUploader.lastUploadTime = dataUploader.toUnixSeconds(new Date());
        // The FIRST device data is posted only when the "initDevice" upload count is zero.
        int countInit = dataUploader.getUploadCount("initDevice");
        if (0 == countInit) {
            dataUploader.postDeviceData("FIRST");
        }

        // Counts as one of the calls toward the threshold of three inside reportSecondStage.
        reportSecondStage();

        AdSessionTracker.getTracker().init();

        AdSessionTracker tracker = AdSessionTracker.getTracker();
        // The timestamp is unboxed from the params map, so a missing key or a non-Long value
        // throws here and ends initSdk before the stored time is read. The hour calculation below
        // treats it as milliseconds.
        long nowtime = (Long) params.get("timestemp");

        // 判断距上次记录的时间是否在24小时内
        long saveTime;
        try {
            // A read failure falls back to 0, which is then handled the same way as a first run.
            saveTime = (Long) KvStore.getValue("ecmp_count_today_time", 0L);
        } catch (Exception e) {
            e.printStackTrace();
            saveTime = 0L;
        }
        try {
            SyAdManager.logDebug("RewardVideoAd:", "getSaveTime :" + saveTime);
            // On the first run the current time is stored and becomes the reference point; this
            // method never rewrites it on later runs.
            if (saveTime == 0L) {
                try {
                    KvStore.putValue("ecmp_count_today_time", nowtime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tracker.newDay = true;
            } else {
                // Elapsed milliseconds are converted to hours. For example, 30 hours apart gives
                // 108,000,000 / 3,600,000 = 30, so newDay is false, while 10 hours apart gives
                // true.
                tracker.newDay = (nowtime - saveTime) / 1000.0F / 60.0F / 60.0F <= 24.0F;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Synchronized so that concurrent callers, such as the identifier callback and initSdk,
     * increment callCount without losing counts.
     */
    public static synchronized void reportSecondStage() {
        callCount++;
        // Calls one and two only count; the third call and every later one each post SECOND device
        // data.
        if (3 > callCount) { // 第三次调用起才上报设备数据
            return;
        }
        DataUploader.getInstance().postDeviceData("SECOND");
    }

    // 广告变现数据上报
    public static void reportAdRevenue(int type, double revenue) {
        // Type 7 counts qualifying views per day. Type 5 averages revenue over a fixed number of
        // views. Type 1 tracks the highest revenue over a fixed number of views. Type 2 adds
        // revenue / 1000 toward apLimit. Any other type does nothing.
        switch (type) {
            case 7: {
                // 关键行为上报判断（当天达到ecpm的次数）
                AdSessionTracker tracker = AdSessionTracker.getTracker();
                if (tracker.enabled) {
                    boolean needToday = false;
                    switch (tracker.adMode) {
                        case 7:
                        case 8:
                            needToday = true;
                            break;
                    }
                    // Only adMode 7 or 8 with tracker.newDay set goes on.
                    if (needToday && tracker.newDay) {
                        try {
                            int todayCount = 0;
                            try {
                                Object temp = SyAdManager.getData(DortatraSdk.getContext(), "today_ecpm_count", 0);
                                // The stored per-day count defaults to 0 when it is absent or
                                // unreadable.
                                todayCount = (Integer) (temp != null ? temp : 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Only revenue at or above ecpmLimit increments and saves the count.
                            if (revenue >= tracker.ecpmLimit) {
                                ++todayCount;
                                try {
                                    SyAdManager.saveData(DortatraSdk.getContext(), "today_ecpm_count", todayCount);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Exact equality fires once, as the count reaches countLimit. With
                                // countLimit 3, the third qualifying view triggers, and later
                                // views push the count past the limit.
                                if (todayCount == tracker.countLimit) {
                                    Log.d("CustomActionUpload-> ", "当天视频次数达到设定ecpm - 关键行为上传");
                                    tracker.triggerUpload();// 关键行为上报
                                }
                            }
                        } catch (Exception ee) {
                            ee.printStackTrace();
                            Log.d("CustomActionUpload", "检测ipu+ecpm关键行为 Exception " + ee);
                        }
                    }
                }
            }
            break;
            case 5: {
                AdSessionTracker tracker = AdSessionTracker.getTracker();
                if (tracker.enabled) {
                    boolean needReport = false;
                    switch (tracker.adMode) {
                        case 5:
                        case 6:
                            needReport = true;
                            break;
                    }
                    if (needReport) {
                        int totalCountLimit = 0;
                        double totalEcpm = 0;
                        try {
                            // 关键行为上报判断
                            int totalCount = AdSessionTracker.getEcpmCount();
                            // The count advances only while it has not passed countLimit, so it
                            // stops at countLimit + 1. When this block is skipped, totalEcpm stays
                            // 0.
                            if (tracker.countLimit >= totalCount) {
                                ++totalCount;
                                AdSessionTracker.setEcpmCount(totalCount);
                                totalEcpm = AdSessionTracker.getEcpmTotal() + revenue;
                                AdSessionTracker.setEcpmTotal(totalEcpm);
                            }
                            totalCountLimit = tracker.countLimit;
                            // This fires only on the call that brings the count exactly to
                            // countLimit. For example, with limit 3, a stored total of 900 over 2
                            // views and revenue 600, the average is 1500 / 3 = 500, which triggers
                            // when ecpmLimit is 500 or less.
                            if (totalCountLimit == totalCount) {
                                if (tracker.ecpmLimit <= totalEcpm / totalCount) {
                                    tracker.triggerUpload();// 关键行为上报
                                }
                            }

                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                }
            }
            break;
            case 1: {
                AdSessionTracker tracker = AdSessionTracker.getTracker();
                boolean needReport = false;
                switch (tracker.adMode) {
                    case 1:
                    case 3:
                        needReport = true;
                        break;
                }
                if (tracker.enabled && needReport) {
                    try {

                        double maxEcpm = 0;
                        // 关键行为上报判断
                        int totalCount = AdSessionTracker.getEcpmCount();
                        int totalCountLimit;
                        // Same count guard as type 5; the stored maximum is read and updated only
                        // when the count advances.
                        if (tracker.countLimit >= totalCount) {
                            ++totalCount;
                            AdSessionTracker.setEcpmCount(totalCount);
                            try {
                                Object temp = SyAdManager.getData(DortatraSdk.getContext(), "ecpm", "");
                                // A missing or empty stored value is parsed as 0.
                                if (temp == null || temp.equals("")) {
                                    temp = "0";
                                }
                                maxEcpm = Double.parseDouble(temp.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // When revenue is not higher than the stored maximum, revenue is
                            // replaced by that maximum, so the check below compares the best
                            // revenue seen. A stored "800" with revenue 500 leaves revenue at 800.
                            if (revenue > maxEcpm) {
                                try {
                                    SyAdManager.saveData(DortatraSdk.getContext(), "ecpm", revenue + "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                revenue = maxEcpm;
                            }
                        }
                        totalCountLimit = tracker.countLimit;
                        // This triggers only on the call that makes the count equal countLimit,
                        // and only when the best revenue reaches ecpmLimit.
                        if (totalCountLimit == totalCount) {

                            if (tracker.ecpmLimit <= revenue) {
                                tracker.triggerUpload();// 关键行为上报
                            }
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            break;
            case 2: {
                final AdSessionTracker tracker = AdSessionTracker.getTracker();
                Context context = DortatraSdk.getContext();
                if (tracker.enabled) {
                    boolean needReport = false;
                    switch (tracker.adMode) {
                        case 2:
                        case 4:
                            needReport = true;
                            break;
                    }
                    if (needReport) {
                        double maxAp;
                        // 累加数据
                        try {
                            Object temp = SyAdManager.getData(DortatraSdk.getContext(), "ap", "");
                            // A missing or empty stored sum is parsed as 0, and a parse failure
                            // also resets it to 0 in the catch.
                            if (temp == null || temp.equals("")) temp = "0";
                            maxAp = Double.parseDouble(temp.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            maxAp = 0;
                        }
                        try {
                            // 关键行为上报判断
                            if (tracker.apLimit <= maxAp) {
                                return;
                            }

                            // Revenue is scaled down by 1000 before being added; revenue 1200 adds
                            // 1.2.
                            double apTemp = revenue / 1000;
                            maxAp += apTemp;
                            try {
                                SyAdManager.saveData(DortatraSdk.getContext(), "ap", maxAp + "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            double index = 0;
                            // Sends one Umeng "AP" event per 0.5 step from 0, while the step is
                            // below apLimit and not above the sum. For example, sum 1.2 with
                            // apLimit 2 sends 0.0, 0.5 and 1.0, and every call restarts from 0.
                            while (tracker.apLimit > index && index <= maxAp) {
                                HashMap<String, Object> hm = new HashMap<>();
                                hm.put("AP", String.valueOf(index));
                                MobclickAgent.onEventObject(context, "AP", hm);
                                index += 0.5;
                            }

                            // 达到关键行为上报条件
                            if (tracker.apLimit <= maxAp) {
                                // On the call where the sum reaches apLimit, the stored ecpm total
                                // divided by the stored count must also reach ecpmLimit.
                                if (AdSessionTracker.getEcpmTotal() / AdSessionTracker.getEcpmCount() >= tracker.ecpmLimit) {
                                    tracker.triggerUpload();// 关键行为上报
                                }
                            }

                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                }
            }
            break;
        }
    }

    /* 广告触发关键行为上报
     * @param type
     * */
    public static void reportKeyAction(int type) {
        // Type 1 goes to onEcpmAction and type 2 to onApAction; other values are ignored.
        switch (type) {
            case 1:
                AdSessionTracker tracker = AdSessionTracker.getTracker();
                tracker.onEcpmAction();
                break;
            case 2:
                AdSessionTracker.getTracker().onApAction();
                break;
        }
    }
}
