/*
 * Holds the SDK's settings in static fields that live for the whole process. applySdkConfig
 * assigns every string entry first, then the numeric ones. If a numeric entry can't be parsed,
 * every string field already holds its new value, while the numeric fields from that entry on keep
 * their old ones. A null map fails at the first lookup. The user id and the conversion channel
 * fall back to the key-value store while they are blank. The activation flag is always read from
 * that store, and the login status lives only in memory.
 */
package app.ad.config;

import android.text.TextUtils;

import app.ad.prefs.KvStore;

import java.util.Map;

/**
 * Ids, keys and switches of the SDK. The game key and channel come from init, the rest from the
 * server's sdk_config through applySdkConfig.
 */
public class AppConfig {
    public static String gameKey;
    public static String channel;
    public static String game;
    public static String androidId;
    public static String imei;
    public static String oaid;
    public static String userId;
    public static String userCustomData;
    public static String conversionChannel;
    public static String splashUserData;
    public static String splashConfig;
    public static String adParamA;
    public static String adParamB;
    public static String sdkFlag;
    public static String sdkInfo;

    /**
     * Like every string field here, these are null when the config map has no such key.
     */
    public static String topOnAppId;
    public static String topOnAppKey;
    public static String umengAppKey;
    public static String watchManAppId;
    /** App id of the splash network. */
    public static String appId;

    /**
     * Each letter is its own config entry, e.g. interstitial_b fills interstitialIdB and splash_e
     * fills splashCodeIdE.
     */
    public static String interstitialIdA, interstitialIdB, interstitialIdC;
    public static String fullVideoIdA, fullVideoIdB, fullVideoIdC;
    public static String nativeIdA, nativeIdB, nativeIdC;
    public static String rewardIdA, rewardIdB, rewardIdC, rewardIdD, rewardIdE, rewardIdF;
    public static String bannerIdA, bannerIdB;
    public static String splashCodeIdA, splashCodeIdB, splashCodeIdC, splashCodeIdD, splashCodeIdE;

    /** 2: the first rewarded video at or above videoActiveEcpm (hundredths) activates the user. */
    public static int activation;
    public static int videoActiveEcpm;
    /** 1: the first uploadUserData activates the user. */
    public static int loginType;

    /** Key-action settings read by AdSessionTracker.init. */
    public static boolean actionEnabled;
    public static int actionMode;
    public static double actionEcpm;
    public static int actionCount;
    public static double actionAp;

    /**
     * Kept only in memory, so it is -1 again on every process start until setLoginStatus runs.
     */
    private static int loginStatus = -1;

    /**
     * Assigns fields in the order written; a NumberFormatException from num stops the method
     * partway through the numeric fields.
     */
    public static void applySdkConfig(Map<String, Object> config) {
        game = str(config, "game");
        sdkFlag = str(config, "sdk_flag");
        sdkInfo = str(config, "sdk_info");
        splashConfig = str(config, "splash_config");
        topOnAppId = str(config, "topon_app_id");
        topOnAppKey = str(config, "topon_app_key");
        umengAppKey = str(config, "umeng_app_key");
        watchManAppId = str(config, "watchman_app_id");
        appId = str(config, "splash_app_id");
        interstitialIdA = str(config, "interstitial_a");
        interstitialIdB = str(config, "interstitial_b");
        interstitialIdC = str(config, "interstitial_c");
        fullVideoIdA = str(config, "full_video_a");
        fullVideoIdB = str(config, "full_video_b");
        fullVideoIdC = str(config, "full_video_c");
        nativeIdA = str(config, "native_a");
        nativeIdB = str(config, "native_b");
        nativeIdC = str(config, "native_c");
        rewardIdA = str(config, "reward_a");
        rewardIdB = str(config, "reward_b");
        rewardIdC = str(config, "reward_c");
        rewardIdD = str(config, "reward_d");
        rewardIdE = str(config, "reward_e");
        rewardIdF = str(config, "reward_f");
        bannerIdA = str(config, "banner_a");
        bannerIdB = str(config, "banner_b");
        splashCodeIdA = str(config, "splash_a");
        splashCodeIdB = str(config, "splash_b");
        splashCodeIdC = str(config, "splash_c");
        splashCodeIdD = str(config, "splash_d");
        splashCodeIdE = str(config, "splash_e");
        // num gives a Double (or Integer 0), and intValue truncates, so "2.9" becomes 2 and "-0.5"
        // becomes 0.
        activation = num(config, "activation").intValue();
        videoActiveEcpm = num(config, "video_active_ecpm").intValue();
        loginType = num(config, "login_type").intValue();
        // Only values whose integer part is 1 enable it: "1" and "1.9" do, while "0", "2" or a
        // missing key don't.
        actionEnabled = num(config, "action_enabled").intValue() == 1;
        actionMode = num(config, "action_mode").intValue();
        actionEcpm = num(config, "action_ecpm").doubleValue();
        actionCount = num(config, "action_count").intValue();
        actionAp = num(config, "action_ap").doubleValue();
    }

    /**
     * Any non-null value becomes its toString, so an Integer 7 comes back as "7" and a Double 7.0
     * as "7.0".
     */
    private static String str(Map<String, Object> config, String key) {
        Object value = config.get(key);
        return value == null ? null : value.toString();
    }

    /**
     * A missing key gives Integer 0; any other value is parsed from its string form, so "abc", ""
     * or true throw NumberFormatException.
     */
    private static Number num(Map<String, Object> config, String key) {
        Object value = config.get(key);
        return value == null ? 0 : Double.valueOf(value.toString());
    }

    public static String getSplashCodeIdA() { return splashCodeIdA; }

    public static String getSplashCodeIdB() { return splashCodeIdB; }

    public static String getSplashCodeIdC() { return splashCodeIdC; }

    public static String getSplashCodeIdD() { return splashCodeIdD; }

    public static String getSplashCodeIdE() { return splashCodeIdE; }

    /** 0 until the activation key action has been reported on this device. */
    public static int getActivation() {
        // The cast requires an Integer under activation_reported; AdSessionTracker.onEcpmAction
        // stores 1 there.
        return (Integer) KvStore.getValue("activation_reported", 0);
    }

    /** The channel found by getUserConversionChannel, which also keeps it under user_channel. */
    public static String getConversionChannel() {
        // Caches only a non-empty value; while the stored channel is "", every call reads the
        // store again and returns "".
        if (TextUtils.isEmpty(conversionChannel)) {
            conversionChannel = (String) KvStore.getValue("user_channel", "");
        }
        return conversionChannel;
    }

    /** The user the server knows, as uploadUserData kept it under user_id. */
    public static String getUserToken() {
        // A userId already set in memory wins over the stored user_id, which is read only while
        // the field is null or empty.
        if (TextUtils.isEmpty(userId)) {
            userId = (String) KvStore.getValue("user_id", "");
        }
        return userId;
    }

    /** -1 until the server's status for the user has been asked. */
    public static int getLoginStatus() {
        return loginStatus;
    }

    public static void setLoginStatus(int status) {
        loginStatus = status;
    }
}
