package app.ad.report;

import app.ad.config.AppConfig;
import app.ad.prefs.KvStore;

import android.util.Log;

import com.bytedance.applog.AppLog;
import com.dortatra.appssysdk.DortatraSdk;
import com.dortatra.appssysdk.topon.SyAdManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The key-action rules' settings (from the config) and counts, and the three actions reported to
 * the analytics service: the key action, activation and next-day retention, each once per device.
 */
public class AdSessionTracker {
    private static final AdSessionTracker TRACKER = new AdSessionTracker();
    public boolean enabled;
    /** Which rule of AdEventReporter.reportAdRevenue decides the key action (1–8). */
    public int adMode;
    public double ecpmLimit;
    public int countLimit;
    public double apLimit;
    /** True while at most 24 hours have passed since the first start's time. */
    public boolean newDay;

    public static AdSessionTracker getTracker() {
        return TRACKER;
    }

    public void init() {
        enabled = AppConfig.actionEnabled;
        adMode = AppConfig.actionMode;
        ecpmLimit = AppConfig.actionEcpm;
        countLimit = AppConfig.actionCount;
        apLimit = AppConfig.actionAp;
    }

    /** The key action. */
    public void triggerUpload() {
        reportOnce("key_action_reported", "game_addiction");
    }

    /** Activation, while AppConfig.getActivation() is still 0. */
    public synchronized void onEcpmAction() {
        if (AppConfig.getActivation() == 0) {
            KvStore.putValue("activation_reported", 1);
            send("active");
        }
    }

    /** Next-day retention. */
    public void onApAction() {
        reportOnce("retention_reported", "next_day_retention");
    }

    private synchronized void reportOnce(String key, String event) {
        if ((Integer) KvStore.getValue(key, 0) == 0) {
            KvStore.putValue(key, 1);
            send(event);
        }
    }

    private void send(String event) {
        try {
            JSONObject params = new JSONObject().put("mode", adMode)
                    .put("ecpm_count", getEcpmCount()).put("ecpm_total", getEcpmTotal());
            AppLog.onEventV3(event, params);
        } catch (JSONException e) {
            Log.e("AdSessionTracker", event, e);
        }
    }

    /** Ads counted by the eCPM rules. */
    public static int getEcpmCount() {
        return (Integer) KvStore.getValue("ecpm_count", 0);
    }

    public static void setEcpmCount(int count) {
        KvStore.putValue("ecpm_count", count);
    }

    /** The eCPM summed over the counted ads. */
    public static double getEcpmTotal() {
        return Double.parseDouble((String) KvStore.getValue("ecpm_total", "0"));
    }

    public static void setEcpmTotal(double total) {
        KvStore.putValue("ecpm_total", String.valueOf(total));
    }

    /** 1 once a rewarded video has activated the user (SyAdManager.reportAdShow). */
    public static int getAdShowCount() {
        return (Integer) SyAdManager.getData(DortatraSdk.getContext(), "activate_video", 0);
    }

    /** 1 once the user's login has activated the user (DortatraSdk.uploadUserData). */
    public static int getAdPlayCount() {
        return (Integer) SyAdManager.getData(DortatraSdk.getContext(), "activate_login", 0);
    }
}
