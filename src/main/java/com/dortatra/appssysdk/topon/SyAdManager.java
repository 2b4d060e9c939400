/*
 * Static helpers for an ad SDK: they pick and show the best ready interstitial or full-screen
 * video, launch the splash screen and banners, and report ad impressions. The show methods scan
 * the static instance maps of the ad holder classes. They start loads for instances that are not
 * ready and pass the winner to a task that runs on the UI thread. reportAdShow handles START and
 * END impression events and sends them on to the revenue, activation, daily eCPM and listener
 * hooks. recordFirstLoadEcpm fills a static per-platform array and then uploads its maximum. The
 * other methods cover SharedPreferences storage in one file, AES-CBC string encryption,
 * debug-gated logging, and date and unit conversions.
 */
package com.dortatra.appssysdk.topon;

import app.ad.config.AppConfig;
import app.ad.prefs.Base64Utils;
import app.ad.prefs.CommonUtils;
import app.ad.prefs.SharedPrefsApply;
import app.ad.report.AdEventReporter;
import app.ad.report.AdSessionTracker;
import app.ad.report.DataUploader;
import app.ad.view.AdCacheManager;
import app.ad.view.InterstitialAd;
import app.ad.view.InterstitialAdHolder;
import app.ad.view.InterstitialAdShowTask;
import app.ad.view.InterstitialShowTask;
import app.ad.view.RewardVideoManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.dortatra.appssysdk.DortatraSdk;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SyAdManager {
    /**
     * Static hook that reportAdShow calls with start(info) on each START event and end(info) on
     * each END event; when it is null, those calls are skipped.
     */
    public static DortatraSdk.ShowWithEndListener showEndListener = null;

    public interface CallBack {
        public void onPlayComplete(String callbackPayload);
    }


    /**
     * Picks the ready instance with the highest eCPM. The start value is 0 and the comparison is
     * strict, so an instance with an eCPM of 0 or less is never chosen, and on a tie the first one
     * in key order wins. For example, ready eCPMs of 1.2 and 3.4 select 3.4. Instances that are
     * not ready are told to load, so a later call may find them ready.
     */
    public static void showInterstitialAd(Activity activity, DortatraSdk.InterstitialListener callback) {
        double maxEcpm = 0;
        InterstitialAd maxEcpmAd = null;
        for (String key : InterstitialAd.instances.keySet()) {
            InterstitialAd instance = InterstitialAd.instances.get(key);

            boolean ready = false;
            if (instance.ready) {
                ready = true;
            } else {
                // Loading here lets an ad that is not ready now be ready for a later call. It is
                // not counted in this round.
                instance.load(activity);
            }
            if (ready) {
                double currentEcpm = instance.ecpm;
                if (maxEcpm < currentEcpm) {
                    maxEcpm = currentEcpm;
                    maxEcpmAd = instance;
                }
            }
        }
        if (maxEcpmAd != null) {
            // The callback is stored on the chosen instance before the show task is posted, so it
            // is already there when the task runs on the UI thread.
            maxEcpmAd.listener = callback;
            activity.runOnUiThread(new InterstitialAdShowTask(maxEcpmAd, activity));
        } else if (callback != null) {
            callback.onInterstitialAdVideoError(CommonUtils.createAdError("", "", "", "广告未加载好"));
        }
    }

    /**
     * Uses the same highest-eCPM selection as showInterstitialAd, but over InterstitialAdHolder
     * instances. Here the callback is also passed directly to the show task.
     */
    public static void showFullVideoAd(Activity activity, DortatraSdk.FullVideoListener callback) {
        double maxEcpm = 0;
        InterstitialAdHolder maxEcpmAd = null;
        for (String key : InterstitialAdHolder.instances.keySet()) {
            InterstitialAdHolder instance = InterstitialAdHolder.instances.get(key);

            boolean ready = false;
            if (instance.ready) {
                ready = true;
            } else {
                instance.load(activity);
            }
            if (ready) {
                double currentEcpm = instance.ecpm;
                if (maxEcpm < currentEcpm) {
                    maxEcpm = currentEcpm;
                    maxEcpmAd = instance;
                }
            }
        }
        if (maxEcpmAd == null) {
            if (callback != null) {
                callback.onInterstitialAdVideoError(CommonUtils.createAdError("", "", "", "广告未加载好"));
            }
            return;
        } else {
            maxEcpmAd.listener = callback;
            activity.runOnUiThread(new InterstitialShowTask(maxEcpmAd, activity, callback));
        }
    }

    /**
     * A null listener leaves the previous static SplashActivity listener in place, so a listener
     * from an earlier call can still receive events.
     */
    public static void showSplashAd(Context context, Integer layout, DortatraSdk.SplashAdShowListener listener) {
        Intent intent = new Intent(context, SplashActivity.class);
        if (listener != null) {
            SplashActivity.splashAdListener = listener;
        }

        if (layout != null) {
            intent.putExtra("layout", layout);
        }
        if (context instanceof Activity) {
            // The zero transition animations make the splash screen appear without a slide or
            // fade.
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(0, 0);

        } else {
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK on Android.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static int getScreenWidth(Context context) {
        // Reads the width through the application context, so the result is the display width in
        // pixels no matter which context is passed in.
        Context appContext = context.getApplicationContext();
        return appContext.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The data argument must not be null, because its class name picks the editor method. Types
     * not listed are stored as their toString() text, which getData can read back only with a
     * String default.
     */
    public static void saveData(Context context, String key, Object data) {
        String type = data.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "apps_sy_sdk_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if ("String".equals(type)) {
            editor.putString(key, (String) data);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) data);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) data);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) data);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) data);
        } else {
            editor.putString(key, data.toString());
        }
        // If SharedPrefsApply provides a reflected apply method, it writes asynchronously and
        // returns here. A reflection failure falls through to a synchronous commit, so the value
        // is always written one way or the other.
        Method method = SharedPrefsApply.applyMethod;
        if (method != null) {
            try {
                method.invoke(editor);
                return;
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException ignored) {
            }
        }
        editor.commit();
    }


    /**
     * The type of the default value chooses the getter. Any other type, including null, returns
     * null. On Android, reading a key stored under a different type throws ClassCastException.
     */
    public static Object getData(Context context, String key, Object data) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "apps_sy_sdk_data", Context.MODE_PRIVATE);

        if (data instanceof String) {
            return sharedPreferences.getString(key, (String) data);
        } else if (data instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) data);
        } else if (data instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) data);
        } else if (data instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) data);
        } else if (data instanceof Long) {
            return sharedPreferences.getLong(key, (Long) data);
        } else return null;
    }

    /**
     * Maps slot "A", "B" or "C" to a configured placement ID. Any other slot falls back to the A
     * ID, and a null slot throws NullPointerException from the String switch.
     */
    public static String getInterstitialId(String slot) {
        String placementId = AppConfig.interstitialIdA;
        switch (slot) {
            case "A":
                placementId = AppConfig.interstitialIdA;
                break;
            case "B":
                placementId = AppConfig.interstitialIdB;
                break;
            case "C":
                placementId = AppConfig.interstitialIdC;
                break;
        }
        return placementId;
    }


    public static String getFullVideoId(String slot) {
        String placementId = AppConfig.fullVideoIdA;
        switch (slot) {
            case "A":
                placementId = AppConfig.fullVideoIdA;
                break;
            case "B":
                placementId = AppConfig.fullVideoIdB;
                break;
            case "C":
                placementId = AppConfig.fullVideoIdC;
                break;
        }
        return placementId;
    }

    public static String getNativeId(String slot) {
        String placementId = AppConfig.nativeIdA;
        switch (slot) {
            case "A":
                placementId = AppConfig.nativeIdA;
                break;
            case "B":
                placementId = AppConfig.nativeIdB;
                break;
            case "C":
                placementId = AppConfig.nativeIdC;
                break;
        }
        return placementId;
    }

    /**
     * The type is expected to be "START" or "END", and any other value does nothing. The ecpm
     * value is unboxed, so it must not be null. adType 1 to 4 map to reward, full, interstitial
     * and native, as the daily eCPM labels below show. info is read whenever adType is 1 to 4 or
     * iUploadAdStartData is set.
     */
    public static void reportAdShow(String type, int adType, Double ecpm, ATAdInfo info, String chain) {
        if (type.equals("START")) {
            logDebug("CustomActionUpload", "uploadData ----1");
            double ecpmValue = ecpm;
            if (adType == 1) {
                //用于判断是否上报激活事件
                // In hundredths, the unit of videoActiveEcpm: 1.5 gives 150.
                int videoEcpm = (int) Math.round(ecpm * 100);
                logDebug("CustomActionUpload", "SDKConfig.getActivation()2: " + AppConfig.activation);
                logDebug("CustomActionUpload", "SDKConfig.getVideoActiveEcpm(): " + AppConfig.videoActiveEcpm);
                logDebug("CustomActionUpload", "video ecpm : " + videoEcpm);
                // The activation upload runs only for a reward ad when activation mode is 2, no
                // show or play has been counted yet, and the eCPM in hundredths reaches the
                // configured threshold.
                if (AppConfig.activation == 2 && AdSessionTracker.getAdShowCount() == 0 && AdSessionTracker.getAdPlayCount() == 0 && videoEcpm >= AppConfig.videoActiveEcpm) {
                    logDebug("CustomActionUpload", "run active upload in video node");
                    try {
                        // The flag is saved before AppConfig.getActivation() is checked, and any
                        // storage error is only printed so reporting continues.
                        saveData(DortatraSdk.getContext(), "activate_video", 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    logDebug("CustomActionUpload", "SDKConfig.getActivation()3: " + AppConfig.getActivation());
                    if (AppConfig.getActivation() == 0) {
                        AdEventReporter.reportKeyAction(1);
                    }
                }
                AdSessionTracker adSessionTracker = AdSessionTracker.getTracker();
                // Only modes 2 and 4 of an enabled tracker gather eCPM totals.
                if (adSessionTracker.enabled && (2 ==
                        adSessionTracker.adMode || 4 == adSessionTracker.adMode)) {
                    try {
                        int uploadLimit = AdSessionTracker.getEcpmCount();
                        // The check uses count less than or equal to the limit, so one more entry
                        // than the limit is accepted. With a limit of 3, counts 0 through 3 are
                        // accepted, the count ends at 4 and four eCPMs are summed.
                        if (adSessionTracker.countLimit >= uploadLimit) {
                            AdSessionTracker.setEcpmCount(uploadLimit + 1);
                            AdSessionTracker.setEcpmTotal(AdSessionTracker.getEcpmTotal() + ecpmValue);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                DataUploader.getInstance().postUserPlay(ecpmValue);
            } else {
                // Non-reward types upload the eCPM as text with two decimals, for example 2.5
                // becomes "2.50". That format uses the default locale.
                DataUploader.getInstance().uploadAdEcpmV2(String.valueOf(adType), String.format("%.2f", ecpmValue));
            }
            AdEventReporter.reportAdRevenue(2, ecpmValue);
            if (showEndListener != null) {
                showEndListener.start(info);
            }
            if (DortatraSdk.iUploadAdStartData != null) {
                DortatraSdk.iUploadAdStartData.s(adType, ecpm, chain, CommonUtils.getPlatformName(info.getNetworkFirmId()));
            }
            if (adType == 1) {
                DataUploader.getInstance().reportRewardCount("rv_show", 1);
                // The daily eCPM comes from info.getEcpm() cut to an int, not from the ecpm
                // argument, so 3.9 is uploaded as 3.
                DataUploader.getInstance().uploadDailyEcpm(info.getNetworkFirmId(), "reward", (int) info.getEcpm());
            }
            if (adType == 2) {
                DataUploader.getInstance().uploadDailyEcpm(info.getNetworkFirmId(), "full", (int) info.getEcpm());
            }
            if (adType == 3) {
                DataUploader.getInstance().uploadDailyEcpm(info.getNetworkFirmId(), "interstitial", (int) info.getEcpm());
            }
            if (adType == 4) {
                DataUploader.getInstance().uploadDailyEcpm(info.getNetworkFirmId(), "native", (int) info.getEcpm());
            }
        } else if (type.equals("END")) {
            double ecpmValue = ecpm;
            if (adType == 1) {
                AdEventReporter.reportAdRevenue(1, ecpmValue);
                AdEventReporter.reportAdRevenue(5, ecpmValue);
                AdEventReporter.reportAdRevenue(7, ecpmValue);
            }
            if (showEndListener != null) {
                showEndListener.end(info);
            }
            if (DortatraSdk.iUploadAdStartData != null) {
                DortatraSdk.iUploadAdStartData.e(adType, ecpm, chain, CommonUtils.getPlatformName(info.getNetworkFirmId()));
            }
            if (adType == 1) {
                // At END, a reward ad uploads info.getEcpm() rather than the ecpm argument used at
                // START.
                DataUploader.getInstance().uploadAdEcpmV2(String.valueOf(1), String.format("%.2f", info.getEcpm()));
            }
        }
    }

    /**
     * Holds one slot per platform type, with -1 meaning not yet recorded. recordFirstLoadEcpm
     * fills it in order, and its last slot being set means the maximum has already been uploaded.
     */
    public static double[] ecpmList;
    public static boolean loaded;

    /**
     * Creates the array on first use, sized and filled the same way as in recordFirstLoadEcpm. It
     * returns a copy, so callers cannot change the recorded values.
     */
    public static double[] getEcpmList() {
        if (ecpmList == null) {
            ecpmList = new double[RewardVideoManager.platformTypes.size()];
            Arrays.fill(ecpmList, -1);
        }
        return Arrays.copyOf(ecpmList, ecpmList.length);
    }

    // 依次记录首次加载的ecpm，全部记录完后上报其中的最大值
    public static void recordFirstLoadEcpm(double ecpm) {
        if (ecpmList == null) {
            ecpmList = new double[RewardVideoManager.platformTypes.size()];
            Arrays.fill(ecpmList, -1);
        }
        // Once the last slot is filled, the upload has already happened, so later calls do
        // nothing.
        if (-1 != ecpmList[ecpmList.length - 1]) {
            return;
        }
        double maxEcpm = -1;
        // Each call fills the first -1 slot and returns unless that slot is the last one. On the
        // final call the loop also tracks the maximum. With 3 slots and calls of 5, 8 and 3, the
        // first two calls return early. The third call sees 5 and then 8, stores 3 in the last
        // slot and uploads clampToInt(8).
        for (int i = 0; i < ecpmList.length; i++) {
            if (-1 == ecpmList[i]) {
                ecpmList[i] = ecpm;
                if (i != ecpmList.length - 1) {
                    return;
                }
            }
            if (maxEcpm < ecpmList[i]) {
                maxEcpm = ecpmList[i];
            }
        }
        if (-1 != ecpmList[ecpmList.length - 1]) {
            Log.d("SyAdManager::", "statisticsFirstLoadRewardEcpm: uploadFirstStartEcpm " + maxEcpm);
            DataUploader.getInstance().postFirstStartEcpm(CommonUtils.clampToInt(maxEcpm));
        }
    }

    public static String aesEncrypt(String key, String data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The text and key use the platform default charset. The key bytes are cut or zero-padded
        // to exactly 16, and those same 16 bytes serve as both the AES-128 key and the CBC IV. The
        // result is Base64 text from Base64Utils.
        byte[] content = data.getBytes();
        byte[] keyBytes = key.getBytes();

        if (keyBytes.length != 16) {
            keyBytes = Arrays.copyOf(keyBytes, 16);
        }
        byte[] concatenatedKeyBytes = new byte[16];
        // keyBytes is always 16 bytes long here, so this copies all of it.
        System.arraycopy(keyBytes, 0, concatenatedKeyBytes, 0, keyBytes.length > 16 ? keyBytes.length : 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec keySpec = new SecretKeySpec(concatenatedKeyBytes, "AES");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(keyBytes));

        byte[] result = cipher.doFinal(content);

        return Base64Utils.encode(result);
    }

    /**
     * This reverses aesEncrypt with the same key and IV derivation, so it only recovers text
     * encrypted with the same key string. A decode error is printed and leaves the input empty.
     */
    public static String aesDecrypt(String key, String data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] content = new byte[0];
        try {
            content = Base64Utils.decode(data);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] keyBytes = key.getBytes();

        if (keyBytes.length != 16) {
            keyBytes = Arrays.copyOf(keyBytes, 16);
        }
        byte[] concatenatedKeyBytes = new byte[16];
        System.arraycopy(keyBytes, 0, concatenatedKeyBytes, 0, keyBytes.length > 16 ? keyBytes.length : 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec keySpec = new SecretKeySpec(concatenatedKeyBytes, "AES");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(keyBytes));

        byte[] result = cipher.doFinal(content);

        // The decrypted bytes are turned into text with the platform default charset, which
        // matches aesEncrypt only on the same platform settings.
        return new String(result);
    }


    public static void logInfo(final String key, final String content) {
        // Output appears only while the SDK reports debug mode, so these calls cost little in
        // release.
        if (DortatraSdk.isDebug()) {
            Log.i(key, content);
        }
    }

    public static void logDebug(final String key, final String content) {
        if (DortatraSdk.isDebug()) {
            Log.d(key, content);
        }
    }

    /**
     * Adding 0.5 before the int cast rounds positive results half up. For example, 1dp at density
     * 1.5 gives 1.5 + 0.5 = 2.0, which becomes 2.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Counts calendar days between the dates and ignores the time of day. Both strings must match
     * yyyy-MM-dd HH:mm:ss or ParseException is thrown.
     */
    public static int daysBetween(String day1, String day2) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date parse = sdf.parse(day1);
        Date parse1 = sdf.parse(day2);
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(parse);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(parse1);
        int day1a = cal1.get(Calendar.DAY_OF_YEAR);
        int day2a = cal2.get(Calendar.DAY_OF_YEAR);
        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        if (year1 != year2) { //不同年
            int timeDistance = 0;
            // Each whole year from year1 up to but not including year2 adds its length, using the
            // Gregorian leap rule. From day 365 of a non-leap year to day 1 of the next, the
            // result is 365 + (1 - 365) = 1.
            for (int i = year1; i < year2; i++) {
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {    //闰年
                    timeDistance += 366;
                } else {    //不是闰年
                    timeDistance += 365;
                }
            }
            return timeDistance + (day2a - day1a);
        } else {    //同一年
            System.out.println("判断day2 - day1 : " + (day2a - day1a));
            // Within one year the result is negative when day1 comes after day2.
            return day2a - day1a;
        }
    }

    /**
     * Formats epoch milliseconds in the device's default time zone, using the same pattern that
     * daysBetween parses.
     */
    public static String formatTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(time));
    }

    public static void showBannerAd(Activity context, DortatraSdk.BannerAdListener bannerAdListener) {
        // Locking on AdCacheManager.class makes the placement check and the state setup one step,
        // so two concurrent calls cannot both start banners.
        synchronized (AdCacheManager.class) {
            logDebug("BannerAd::", "showBannerAd showAdPlacementIsA" +
                    AdCacheManager.getInstance().showPlacementA +
                    " showAdPlacementIsB " + AdCacheManager.getInstance().showPlacementB);
            // Banners start only when neither placement is already showing.
            if (!AdCacheManager.getInstance().showPlacementA && !AdCacheManager.getInstance().showPlacementB) {
                //先判断列表已经渲染该Activity
                for (WeakReference activityWeakReference : AdCacheManager.activityList) {

                    // Activities are matched by identity through their weak references, so each
                    // Activity is set up for banners at most once.
                    if (context == activityWeakReference.get()) {
                        logDebug("BannerAd::", "showBannerAd activityList");
                        return;
                    }
                }
                AdCacheManager.getInstance().showing = true;
                AdCacheManager.getInstance().bannerListener = bannerAdListener;
                WeakReference<Activity> activityWeakReference = new WeakReference<>(context);
                AdCacheManager.activityList.add(activityWeakReference);
                Activity currentContext = activityWeakReference.get();
                // The banner index is reset to 0 before both placements are shown for this
                // activity.
                AdCacheManager.getInstance().bannerIndex.set(0);
                AdCacheManager.getInstance().showBannerA(currentContext, true);
                AdCacheManager.getInstance().showBannerB(currentContext, true);
            }
        }
    }
}
