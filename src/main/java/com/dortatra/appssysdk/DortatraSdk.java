/*
 * Acts as the static entry point an app uses to start the ad SDK, fetch its remote configuration,
 * and show or hide ads. init stores the context and keys, then getSdkConfig requests the config
 * asynchronously. A good response, or failing that the cached copy, goes through initData, which
 * starts the third-party SDKs; initDataAfter then sets isGetConfig and notifies the listener.
 * Preloading needs both that flag and a prior call to the public loadAdResoures, so it starts from
 * whichever of the two happens last. Show methods pick instances from static per-slot maps filled
 * by preloading, and some waits poll isGetConfig from pool threads.
 */
package com.dortatra.appssysdk;

import app.ad.config.AppConfig;
import app.ad.identifier.MiitOaidListener;
import app.ad.prefs.CommonUtils;
import app.ad.prefs.KvStore;
import app.ad.prefs.StorageUtil;
import app.ad.prefs.ThreadPoolHolder;
import app.common.net.request.RequestBuilder;
import app.ad.report.AdEventReporter;
import app.ad.report.AdSessionTracker;
import app.ad.report.DataUploader;
import app.ad.security.LoginStatusManager;
import app.ad.security.StatusRequest;
import app.ad.security.WatchManListener;
import app.ad.view.AdCacheManager;
import app.ad.view.HideNativeAdTask;
import app.ad.view.InterstitialAd;
import app.ad.view.InterstitialAdHolder;
import app.ad.view.NativeAdManager;
import app.ad.view.RewardVideoManager;
import app.ad.view.RewardVideoShowTask;
import app.ad.view.reward.EmptyAdInfo;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.stetho.Stetho;
import com.netease.mobsec.WatchMan;
import com.netease.mobsec.WatchManConf;
import com.dortatra.appssysdk.topon.SyAdManager;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DortatraSdk {
  private static final String VERSION_NAME = "sysdk_1.1.0.4";
  private static final String TAG = "DortatraSdk";
  /**
   * Held weakly so the SDK does not keep the Activity alive. It is set only by the public
   * loadAdResoures, and the preload task clears it to null after reading it.
   */
  private static WeakReference<Activity> activityWeakReference;
  /**
   * Every getContext call reads this. Only init sets it, so calling other methods that use
   * getContext before init makes them throw.
   */
  private static WeakReference<Context> weakReferenceContext;
  /**
   * Volatile so a value set on one thread is visible to others; in this class only isDebug reads
   * it.
   */
  private static volatile boolean debug;
  /**
   * Set by the four-argument init. Every call site nulls it right after calling fail or success,
   * so a listener gets at most one result.
   */
  private static volatile SyConfigInitListener configInitListener;
  /**
   * Public and assigned by setUploadAdStartData; this class only stores it and never calls it.
   */
  public static IUploadAdStartData iUploadAdStartData;
  /**
   * Becomes true only in initDataAfter, which runs after initData finishes without an exception.
   * It is volatile because the polling loops in absentSplashInitUserData and showSplashAd read it
   * from pool threads. Nothing here resets it.
   */
  private static volatile boolean isGetConfig;
  /**
   * Moves from 0 to 1 in the public loadAdResoures, and from 1 to 2 once the preload task is
   * queued. No code resets it, so preloading is queued at most once per process.
   */
  private static int loadAdResouresCode = 0; // 广告资源加载状态：0 未调用，1 等待配置，2 已开始加载

  /**
   * The private constructor keeps the class static-only; every entry point is a static method.
   */
  private DortatraSdk() {}

  public static void init(
      Context context,
      String gameKey,
      String channel,
      DortatraSdk.SyConfigInitListener configInitListener) {
    // The listener is assigned before delegating because the config request started by the
    // three-argument init reports through configInitListener from a network thread.
    DortatraSdk.configInitListener = configInitListener;
    init(context, gameKey, channel);
  }

  public static void init(Context context, String gameKey, String channel) {
    // A failure in JLibrary.InitEntry is printed and ignored so the rest of init still runs.
    try {
      JLibrary.InitEntry(context);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // 初始化文件存储工具
    MMKV.initialize(context);
    // This must be set before Stetho and Fresco are initialized, because getContext throws while
    // it is unset.
    weakReferenceContext = new WeakReference<>(context);
    // gameKey must be in place before getSdkConfig, which sends it as the config_game parameter.
    AppConfig.gameKey = gameKey;
    AppConfig.channel = channel;
    Stetho.initializeWithDefaults(getContext());
    Fresco.initialize(getContext());
    // getSdkConfig only enqueues the request, so init returns before any config arrives. The
    // outcome reaches the listener later.
    getSdkConfig();
  }

  /**
   * Independent of the config flow and can be called on its own. It enables encrypted, compressed
   * AppLog reporting with auto start, then passes the config to AppLog.init.
   */
  public static void initOceanGrowth(Context context, String appId) {
    InitConfig config = new InitConfig(appId, "tt");
    config.setUriConfig(0);
    AppLog.setEncryptAndCompress(true);
    config.setAutoStart(true);
    AppLog.init(context, config);
  }

  /**
   * Fallback used when the network config is unusable. It decodes the saved config string and, if
   * its code is 0, feeds the data section to initData as a fresh response would. An empty saved
   * string, or a missing or non-zero code, reports failure to the listener once and clears it.
   */
  private static void initConfigFromStorage() {
    Map<String, Object> map = null;
    try {
      String str = StorageUtil.getSystemConfig();
      if (TextUtils.isEmpty(str)) {
        if (configInitListener != null) {
          configInitListener.fail("云端获取广告参数失败");
          configInitListener = null;
        }
        return;
      }
      try {
        // A decrypt failure is only logged; map stays null and falls through to the failure report
        // below.
        map = CommonUtils.getDecryptedMap(str);
      } catch (Exception e) {
        Log.e(TAG, "initConfigFromStorage getNetDecryptData2Map ", e);
      }

      // The value is compared with Integer 0 via equals, so this branch matches only when the
      // decoded code is an Integer 0.
      if (map != null && map.get("code").equals(0)) {
        // 修改缓存更新时间
        ((Map<String, Object>) map.get("data")).put("timestemp",System.currentTimeMillis());
        initData((Map<String, Object>) map.get("data"));
        return;
      }

      if (configInitListener != null) {
        configInitListener.fail("云端获取广告参数失败");
        configInitListener = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static boolean checkConfigTime() {

    boolean islogin = false;
    try {
      long save_time = 0;
      try {
        save_time = (long) KvStore.getValue("system_config_time", 0L);
      } catch (Exception e) {
        e.printStackTrace();
      }
      SyAdManager.logDebug("RewardVideoAd:", "getSaveTime :" + save_time);

      String timeStr = SyAdManager.formatTime(save_time);
      String timeSpecified = SyAdManager.formatTime(System.currentTimeMillis());
      int day = SyAdManager.daysBetween(timeStr, timeSpecified);
      if (day >= 1) {
        long startTime = System.currentTimeMillis();
        try {
          KvStore.putValue("system_config_time", startTime);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (day <= 1) {
        islogin = true;
      }
    } catch (Exception ignored) {
      // 出错时按未通过处理
    }
    return islogin;
  }

  /**
   * Sends an encrypted config request for the current game key and handles the reply on the OkHttp
   * callback thread. Both callbacks lock DortatraSdk.class, the same lock loadAdResoures takes, so
   * config handling and preload queuing never interleave. A network error, empty body, decrypt
   * failure or non-zero code each ends in initConfigFromStorage.
   */
  private static void getSdkConfig() {
    RequestBuilder requestBuilder =
        new RequestBuilder()
            .setUrl("http://sdk-api.example:81/api/sdk/" + "config")
            .addParam("os", 0)
            .addParam("config_game", AppConfig.gameKey);
    requestBuilder.encrypted = true;
    requestBuilder
        .build()
        .enqueue(
            new Callback() {
              @Override
              public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // A network error falls back to the cached config under the same class lock.
                synchronized (DortatraSdk.class) {
                  initConfigFromStorage();
                }
              }

              @Override
              public void onResponse(@NonNull Call call, @NonNull Response response) {
                synchronized (DortatraSdk.class) {
                  Map<String, Object> decryptedMap = null;
                  String decryptedStr = null;
                  try {
                    // Reads the whole body as text. An IOException leaves decryptedStr null, and
                    // the reply is then treated as bad.
                    decryptedStr = response.body().string();
                  } catch (IOException e) {
                    e.printStackTrace();
                  }
                  if (!TextUtils.isEmpty(decryptedStr)) {
                    try {
                      decryptedMap = CommonUtils.getDecryptedMap(decryptedStr);
                    } catch (Exception e) {
                      Log.e(TAG, "onResponse getNetDecryptData2Map ", e);
                    }
                  }
                  if (decryptedMap != null && decryptedMap.get("code").equals(0)) {
                    try {
                      // On success, the raw response text is stored, not the decoded map. It is
                      // saved before initData runs.
                      KvStore.putValue("system_sdk_config", decryptedStr);
                    } catch (Exception e) {
                      e.printStackTrace();
                    }
                    // initData runs before data is null-checked below. A null data makes
                    // netData.get throw inside initData, which catches the exception and reports a
                    // failure to the listener.
                    initData((Map<String, Object>) decryptedMap.get("data"));

                    if (decryptedMap.get("data") != null) {
                      SyAdManager.logDebug("DortatraSdk", "onResponse: success: " + decryptedMap.get("data").toString());
                      if (((Map<String, Object>) decryptedMap.get("data")).get("video_active_ecpm") != null) {
                        SyAdManager.logDebug("DortatraSdk", "onResponse: video_active_ecpm: " + ((int) ((Map<String, Object>) decryptedMap.get("data")).get("video_active_ecpm")));
                      }
                    }
                    // login_time holds the timestemp of an earlier response. Comparing it with
                    // this response's timestemp tells whether the day has changed.
                    long save_time = getSaveTime();
                    String timeStr = SyAdManager.formatTime(save_time);
                    long timestemp = 0L;
                    if (decryptedMap.get("data") != null) {
                      Map<String, Object> responseData =
                              (Map<String, Object>) decryptedMap.get("data");
                      if (responseData != null && responseData.get("timestemp") != null) {
                        timestemp = (long) responseData.get("timestemp");
                      }
                    }
                    String timeSpecified = SyAdManager.formatTime(timestemp);
                    int day = 0;
                    // With no stored time (0), the comparison is skipped and day stays 0, so the
                    // first response simply stores its timestemp. An exception from daysBetween
                    // also leaves day at 0.
                    if (save_time > 0) {
                      try {
                        day = SyAdManager.daysBetween(timeStr, timeSpecified);
                      }catch (Exception e) {
                        e.printStackTrace();
                      }
                    }
                    // Only a same-day or first response updates login_time. On a different day,
                    // the stored time is kept, and key action 2 is reported if at least one ad was
                    // shown or played. Example: stored Monday, response Tuesday, one ad shown; day
                    // is non-zero, action 2 is reported, and login_time stays Monday.
                    if (day == 0) {
                      setSaveTime(timestemp);
                    } else {
                      if (AdSessionTracker.getAdShowCount() >= 1
                              || AdSessionTracker.getAdPlayCount() >= 1) {
                        AdEventReporter.reportKeyAction(2);
                      }
                    }

                    return;
                  }
                  // Reached for an empty body, a failed decrypt, or a code other than Integer 0;
                  // the cached config is tried instead.
                  SyAdManager.logDebug("DortatraSdk", "onResponse: not code");
                  initConfigFromStorage(); // 读取缓存
                }
              }
            });
  }

  /**
   * Returns 0 when login_time is missing or the read throws. The response handler treats 0 as "no
   * stored time" and skips the day comparison.
   */
  private static long getSaveTime() {
    long save_time = 0;
    try {
      save_time = (long) KvStore.getValue("login_time", 0L);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return save_time;
  }

  private static void setSaveTime(long returnTime) {
    try {
      KvStore.putValue("login_time", returnTime);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Applies the sdk_config section to AppConfig first, because the calls below read ids and keys
   * from AppConfig fields such as topOnAppId, watchManAppId and umengAppKey. Any exception in this
   * block reports one failure and returns before initDataAfter, so isGetConfig stays false and
   * preloading cannot start from this call.
   */
  private static void initData(Map<String, Object> netData) {
    try {

      AppConfig.applySdkConfig((Map<String, Object>) netData.get("sdk_config"));

      // On Android 9 and above, the device id lookup through MdidSdkHelper runs on a pool thread,
      // with results going to MiitOaidListener. Below that version, reportSecondStage is called
      // directly instead.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        ThreadPoolHolder.getInstance()
            .executor
            .execute(
                () -> {
                  MiitOaidListener miitOaidListener = new MiitOaidListener();
                  int errorCode =
                      MdidSdkHelper.InitSdk(
                          getContext().getApplicationContext(), true, miitOaidListener);
                  // Both branches only log the returned code under different prefixes; no branch
                  // changes any state.
                  switch (errorCode) {
                    case 1008610:
                    case 1008611:
                    case 1008612:
                    case 1008613:
                    case 1008614:
                    case 1008615:
                      SyAdManager.logDebug(
                              "testSdk", "getDeviceIds: " + errorCode);
                      break;
                    default:
                      SyAdManager.logDebug(
                              "testSdk", "default: " + errorCode);
                      break;
                  }
                });
      } else {
        AdEventReporter.reportSecondStage();
      }
      // Read on the calling thread right after the pool task is queued, so it does not wait for
      // the MdidSdkHelper lookup.
      AppConfig.androidId =
          Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
      ATSDK.init(getContext(), AppConfig.topOnAppId, AppConfig.topOnAppKey);
      ATSDK.setNetworkLogDebug(false);
      SyAdManager.logDebug("DortatraSdk", "testSDK: "+AppConfig.watchManAppId);
      // The LoginStatusManager singleton is handed to WatchManListener for WatchMan's init.
      // checkUserLogin and the status checks later use the same instance.
      LoginStatusManager loginStatusManager = LoginStatusManager.getInstance();
      Context context = getContext();
      WatchManConf conf = new WatchManConf();
      // Apk collection is turned on and sensor collection off before the conf is passed to
      // WatchMan.init.
      conf.setCollectApk(true);
      conf.setCollectSensor(false);
      WatchMan.init(context, AppConfig.watchManAppId, conf, new WatchManListener(loginStatusManager));
      // Receives the whole data map, not just its sdk_config section.
      AdEventReporter.initSdk(netData);
      umInit();
    } catch (Exception e) {
      if (configInitListener != null) {
        configInitListener.fail("广告参数获取完成，在初始化sdk时异常 " + e);
        configInitListener = null;
      }
      return;
    }
    initDataAfter();
  }

  /**
   * Sets isGetConfig before calling loadAdResoures, which returns early while the flag is false.
   * The preload therefore starts here only if the public loadAdResoures already moved the state to
   * 1. success is delivered at most once, then the listener is cleared.
   */
  private static void initDataAfter() {
    SyAdManager.logDebug("DortatraSdk", "initDataAfter: "+AppConfig.sdkFlag+" "+AppConfig.sdkInfo);
    isGetConfig = true;
    loadAdResoures();
    if (configInitListener != null) {
      configInitListener.success();
      configInitListener = null;
    }
  }

  /**
   * Uses the channel passed to init as the analytics channel. A failure here is logged but
   * swallowed, so initData still counts as successful.
   */
  private static void umInit() {
    try {
      String umengChannel = AppConfig.channel;
      UMConfigure.init(
          getContext(),
          AppConfig.umengAppKey,
          umengChannel,
          UMConfigure.DEVICE_TYPE_PHONE,
          "");
      MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
      UMConfigure.setProcessEvent(true); // 子进程事件采集
      UMConfigure.setLogEnabled(false);
    } catch (Exception e) {
      e.printStackTrace();
      Log.e(TAG, "umInit: 初始化友盟失败");
    }
  }

  /**
   * 预加载广告资源，只会生效一次；配置获取完成后才会真正开始加载
   */
  public static void loadAdResoures(@NonNull Activity activity, @NonNull String adParamA, @NonNull String adParamB) {
    synchronized (DortatraSdk.class) {
      // Only the first call, while the state is 0, records the activity and ad params. Later calls
      // are ignored even with a different activity. The private overload then starts preloading at
      // once if config is ready; otherwise initDataAfter starts it later.
      if (loadAdResouresCode == 0) {
        activityWeakReference = new WeakReference<>(activity);
        AppConfig.adParamA = adParamA;
        AppConfig.adParamB = adParamB;
        loadAdResouresCode = 1;
        loadAdResoures();
      }
    }
  }

  /**
   * 配置已获取且已调用 loadAdResoures 后，在子线程中预加载广告
   */
  private static void loadAdResoures() {
    // Called from both the public loadAdResoures and initDataAfter; whichever runs second finds
    // both conditions met and queues the preload task.
    SyAdManager.logDebug("DortatraSdk", "loadAdResoures: 0");
    synchronized (DortatraSdk.class) {
      SyAdManager.logDebug("DortatraSdk", "loadAdResoures: 1");
      // Example: config arrives first while the state is 0, so this returns. The app's later call
      // sets the state to 1, and this check then passes.
      if (!isGetConfig || loadAdResouresCode != 1) {
        SyAdManager.logDebug("DortatraSdk", "预加载激励视频失败, 网络配置还未获取到或获取失败...");
        return;
      }
      SyAdManager.logDebug("DortatraSdk", "loadAdResoures: 2");
      ThreadPoolHolder.getInstance()
          .executor
          .execute(
              () -> {
                // The activity is read inside the task and may be null if it was already
                // collected. The same object is passed to every ad instance built here.
                Activity activity = activityWeakReference.get();
                // 测试广告平台集成状态
                ATSDK.integrationChecking(activity);

                // Each slot letter gets an instance only when its id in AppConfig is non-empty.
                // These maps are shared static state, so an existing entry for that letter is
                // replaced.
                Map<String, InterstitialAd> instances = InterstitialAd.instances;

                if (!TextUtils.isEmpty(AppConfig.interstitialIdA)) {
                  instances.put("A", new InterstitialAd(SyAdManager.getInterstitialId("A"), activity));
                }
                if (!TextUtils.isEmpty(AppConfig.interstitialIdB)) {
                  instances.put("B", new InterstitialAd(SyAdManager.getInterstitialId("B"), activity));
                }
                if (!TextUtils.isEmpty(AppConfig.interstitialIdC)) {
                  instances.put("C", new InterstitialAd(SyAdManager.getInterstitialId("C"), activity));
                }

                Map<String, InterstitialAdHolder> interstitialAdHolderInstances =
                    InterstitialAdHolder.instances;
                if (!TextUtils.isEmpty(AppConfig.fullVideoIdA)) {
                  interstitialAdHolderInstances.put(
                      "A",
                      new InterstitialAdHolder(
                          SyAdManager.getFullVideoId("A"), activity));
                }
                if (!TextUtils.isEmpty(AppConfig.fullVideoIdB)) {
                  interstitialAdHolderInstances.put(
                      "B",
                      new InterstitialAdHolder(
                          SyAdManager.getFullVideoId("B"), activity));
                }
                if (!TextUtils.isEmpty(AppConfig.fullVideoIdC)) {
                  interstitialAdHolderInstances.put(
                      "C",
                      new InterstitialAdHolder(
                          SyAdManager.getFullVideoId("C"), activity));
                }
                try {
                  // cacheFlag is set before the work begins, so the reward slot list and daily
                  // counters are built at most once per process.
                  if (!RewardVideoManager.cacheFlag) {
                    RewardVideoManager.cacheFlag = true;
                    if (!TextUtils.isEmpty(AppConfig.rewardIdA)) {
                      RewardVideoManager.platformTypes.add("A");
                    }
                    if (!TextUtils.isEmpty(AppConfig.rewardIdB)) {
                      RewardVideoManager.platformTypes.add("B");
                    }
                    if (!TextUtils.isEmpty(AppConfig.rewardIdC)) {
                      RewardVideoManager.platformTypes.add("C");
                    }
                    if (!TextUtils.isEmpty(AppConfig.rewardIdD)) {
                      RewardVideoManager.platformTypes.add("D");
                    }
                    if (!TextUtils.isEmpty(AppConfig.rewardIdE)) {
                      RewardVideoManager.platformTypes.add("E");
                    }
                    if (!TextUtils.isEmpty(AppConfig.rewardIdF)) {
                      RewardVideoManager.platformTypes.add("F");
                    }
                    // The day check compares save_time with the timestemp of the stored config,
                    // which is decoded again from storage. If the stored config or its timestemp
                    // is missing, an exception lands in the catch below and the rest of the reward
                    // setup is skipped.
                    Map<String, Object> tempData =
                        (Map<String, Object>)
                            CommonUtils.getDecryptedMap(StorageUtil.getSystemConfig())
                                .get("data");
                    long save_time = 0;
                    try {
                      save_time = (long) KvStore.getValue("save_time", 0L);
                    } catch (Exception e) {
                      e.printStackTrace();
                    }
                    String timeStr = SyAdManager.formatTime(save_time);
                    String timeSpecified =
                        SyAdManager.formatTime(
                            (long) tempData.get("timestemp"));
                    int day = SyAdManager.daysBetween(timeStr, timeSpecified);
                    boolean isSameDay = day == 0;

                    // On a new day, the config timestemp is saved as save_time and video_login_day
                    // is increased by one from getLoginDay. Example: a previous count of 3 on a
                    // new day stores 4.
                    if (!isSameDay) {

                      long returnTime = (long) tempData.get("timestemp");
                      try {
                        KvStore.putValue("save_time", returnTime);
                      } catch (Exception e) {
                        e.printStackTrace();
                      }
                      int loginDay = RewardVideoManager.getLoginDay() + 1;
                      try {
                        KvStore.putValue("video_login_day", loginDay);
                      } catch (Exception e) {
                        e.printStackTrace();
                      }
                    } // 修改保存时间
                    Map<String, Object> map =
                        (Map<String, Object>) tempData.get("sdk_config");
                    // On a new day, each slot's view count, click count and both max counters are
                    // reset to 0 before its manager is rebuilt.
                    for (String type : RewardVideoManager.platformTypes) {
                      if (!isSameDay) {
                        RewardVideoManager.recordVideoCount(type, 0); // 重置视频观看数
                        RewardVideoManager.recordClickVideo(type, 0);
                        RewardVideoManager.recordPlayMax(type, 0);
                        RewardVideoManager.recordClickMax(type, 0);
                      }
                      String str = type.toLowerCase();
                      // 配置限制数
                      int limitVideoNum = 30;
                      if (map != null && map.get(str + "_video_limit") != null) {
                        limitVideoNum =
                                Integer.parseInt(map.get(str + "_video_limit").toString());
                      }
                      int limitClickVideoNum = 40;
                      if (map != null && map.get(str + "_click_video_limit") != null) {
                        limitClickVideoNum =
                            Integer.parseInt(map.get(str + "_click_video_limit").toString());
                      }
                      // 重新存入实例
                      String adParam;
                      // Maps the slot letter to its reward id. Letters B to F have their own
                      // cases, and A is handled by the default branch.
                      switch (type) {
                        case "B":
                          adParam = AppConfig.rewardIdB;
                          break;
                        case "C":
                          adParam = AppConfig.rewardIdC;
                          break;
                        case "D":
                          adParam = AppConfig.rewardIdD;
                          break;
                        case "E":
                          adParam = AppConfig.rewardIdE;
                          break;
                        case "F":
                          adParam = AppConfig.rewardIdF;
                          break;
                        default:
                          adParam = AppConfig.rewardIdA;
                          break;
                      }
                      // Each slot's manager replaces any earlier entry under the same letter,
                      // carrying the limits read above.
                      RewardVideoManager.instances.put(
                          type,
                          new RewardVideoManager(
                              type,
                              adParam,
                              limitVideoNum,
                              limitClickVideoNum));
                    }
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
                Map<String, NativeAdManager> nativeAdManagerInstances =
                    NativeAdManager.instances;
                if (!TextUtils.isEmpty(AppConfig.nativeIdA)) {
                  nativeAdManagerInstances.put(
                      "A", new NativeAdManager(activity, SyAdManager.getNativeId("A")));
                }
                if (!TextUtils.isEmpty(AppConfig.nativeIdB)) {
                  nativeAdManagerInstances.put(
                      "B", new NativeAdManager(activity, SyAdManager.getNativeId("B")));
                }
                if (!TextUtils.isEmpty(AppConfig.nativeIdC)) {
                  nativeAdManagerInstances.put(
                      "C", new NativeAdManager(activity, SyAdManager.getNativeId("C")));
                }
                // Interstitial and reward loads are requested only after all instance maps above
                // are filled.
                AdCacheManager instance = AdCacheManager.getInstance();
                // 预加载广告
                instance.loadInterstitials(activity, false);
                instance.loadRewardVideos(activity, false);
                // The activity reference is dropped once loading is requested. Later public
                // loadAdResoures calls are still ignored because the state is no longer 0.
                activityWeakReference.clear();
                activityWeakReference = null;
              });
      // State 2 is set right after queuing, before the task runs, so a second entry here is
      // refused by the state check.
      loadAdResouresCode = 2;
    }
  }

  /**
   * Non-empty user data is stored for the splash path. A pool thread then polls isGetConfig every
   * 100 ms with no time limit and reports the second stage once config is ready.
   */
  public static void absentSplashInitUserData(@Nullable String userData) {
    if (!TextUtils.isEmpty(userData)) {
      AppConfig.splashUserData = userData;
    }
    // 等待配置获取完成后再上报
    ThreadPoolHolder.getInstance()
        .executor
        .execute(
            () -> {
              while (!isGetConfig) {
                try {
                  Thread.sleep(100);
                } catch (InterruptedException e) {
                  e.printStackTrace();
                }
              }
              AdEventReporter.reportSecondStage();
            });
  }

  public static void uploadUserData(@NonNull String userId) {
    // Delegates with a no-op callback, so the conversion channel is still queried and cached.
    uploadUserData(userId, func -> {});
  }

  /**
   * @param userId 用户 id
   * @param conversionChannelCallBack 转化渠道的回调函数
   * @notes 提供转化渠道回调
   */
  public static void uploadUserData(@NonNull String userId, CallBack conversionChannelCallBack) {
    // A non-empty id is kept in AppConfig and saved as user_id. An empty id skips that step but
    // still posts user info and runs the IP check.
    if (!TextUtils.isEmpty(userId)) {
      // 存储数据到用户数据下
      AppConfig.userId = userId;
      try {
        KvStore.putValue("user_id", userId);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    DataUploader.getInstance().postUserInfo();
    DataUploader.getInstance().checkBanUserIp();
    // With login type 1 and no ad shown or played yet, activate_login is saved as 1 and key action
    // 1 is reported. A failure saving the flag does not stop the report.
    if (AppConfig.loginType == 1
        && AdSessionTracker.getAdShowCount() == 0
        && AdSessionTracker.getAdPlayCount() == 0) {
      try {
        SyAdManager.saveData(getContext(), "activate_login", 1);
      } catch (Exception e) {
        e.printStackTrace();
      }
      AdEventReporter.reportKeyAction(1);
    }
    // A null callback skips the conversion channel lookup entirely.
    if (conversionChannelCallBack != null) {
      getUserConversionChannel(conversionChannelCallBack);
    }
  }

  public static void userEnterGame() {
    SyAdManager.logDebug("userEnterGame", "1");
    DataUploader.getInstance().postUserLogin();
  }

  /**
   * 获取当前用户的转化渠道
   *
   * @param conversionChannelCallBack 回调函数，值为用户转化渠道
   */
  public static void getUserConversionChannel(CallBack conversionChannelCallBack) {
    // A cached channel is returned synchronously. Otherwise the query result is cached only when
    // non-empty, but the callback receives it either way, even when empty.
    if (TextUtils.isEmpty(AppConfig.getConversionChannel())) {
      DataUploader.getInstance()
          .queryConversionChannel(
              value -> {
                if (!TextUtils.isEmpty(value)) {
                  AppConfig.conversionChannel = value;
                  try {
                    KvStore.putValue("user_channel",value);
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
                conversionChannelCallBack.func(value);
              });
    } else {
      conversionChannelCallBack.func(AppConfig.getConversionChannel());
    }
  }

  /**
   * 展示开屏广告
   *
   * @param context
   * @param layoutRes
   * @param listener
   */
  public static void showSplashAd(Context context, @LayoutRes Integer layoutRes,  SplashAdShowListener listener) {
    // Without config, the splash waits only if user data or a splash config is already known.
    // Otherwise it goes straight to SyAdManager.showSplashAd below.
    if (!isGetConfig) {
      if (!TextUtils.isEmpty(AppConfig.splashUserData)
          || !TextUtils.isEmpty(AppConfig.splashConfig)) {
        // Six checks 200 ms apart give about 1.2 seconds of waiting. After that, a non-null
        // listener gets onShowError.
        int SPLASH_MAX_WAIT_COUNT = 6;
        // 循环等待配置获取完成后再展示
        ThreadPoolHolder.getInstance()
                .executor
                .execute(
                        () -> {
                          int count = 0;
                          while (true) {
                            if (isGetConfig) {
                              break;
                            }
                            if (count >= SPLASH_MAX_WAIT_COUNT) {
                              break;
                            }
                            try {
                              Thread.sleep(200);
                            } catch (InterruptedException e) {
                              e.printStackTrace();
                            }
                            count++;
                          }
                          if (isGetConfig) {
                            // In the waiting path, showSplashAd runs on the pool thread, not the
                            // caller's thread.
                            SyAdManager.showSplashAd(context, layoutRes, listener);
                          } else if (listener != null) {
                            // 等待超时则不展示
                            listener.onShowError("广告配置未获取到");
                          }
                        });
        return;
      }
    }
    SyAdManager.showSplashAd(context, layoutRes, listener);
  }

  /**
   * Scans every reward instance and keeps the ready one whose rewardType string matches and whose
   * ecpm is strictly highest. Ties keep the first one seen, and an ecpm of 0 never wins since the
   * start value is 0. Example: ready, matching ads with ecpm 5 and 8 select the 8 one.
   */
  public static void showRewardVideoAd(
      Activity activity, boolean rewardType, RewardVideoListener customListener) {
    String rewardTypeValue = rewardType ? "1" : "0";
    SyAdManager.logDebug(
        "RewardVideoAd::", "showRewardVideoAd: rewardType " + rewardTypeValue + " " + activity);
    double ecpm = 0.0;
    RewardVideoManager bestAd = null;
    for (String type : RewardVideoManager.instances.keySet()) {
      RewardVideoManager ad = RewardVideoManager.instances.get(type);
      StringBuilder builder =
          new StringBuilder()
              .append("showRewardVideoAd: ad ")
              .append(ad)
              .append(" ad.checkIsReady() ");
      // 未就绪的广告会重新加载
      boolean logReady;
      // Instances that are not ready are asked to load so a later call may find them ready; this
      // call skips them.
      if (ad.ready) {
        logReady = true;
      } else {
        ad.loadAd();
        logReady = false;
      }
      SyAdManager.logDebug(
          "RewardVideoAd::",
          builder
              .append(logReady)
              .append(" ecpm < ad.ecpm ")
              .append(ecpm < ad.ecpm)
              .append(" rewardType.equals(ad.rewardType) ")
              .append(rewardTypeValue.equals(ad.rewardType))
              .toString());
      boolean isReady = true;
      if (!ad.ready) {
        ad.loadAd();
        isReady = false;
      }
      // 选出已就绪、类型匹配且 ecpm 最高的广告
      if (isReady && ecpm < ad.ecpm && rewardTypeValue.equals(ad.rewardType)) {
        ecpm = ad.ecpm;
        bestAd = ad;
      }
    }
    // With no match, a non-null listener still hears back through a play-failed callback with an
    // error built here and an EmptyAdInfo.
    if (bestAd == null) {
      SyAdManager.logDebug("RewardVideoAd::", "showRewardVideoAd: ");
      if (customListener != null) {
        customListener.onRewardedVideoAdPlayFailed(
            CommonUtils.createAdError("", "", "", "广告未加载好"), new EmptyAdInfo());
      }
    } else {
      try {
        // The listener is attached to the chosen instance, and the show runs on the activity's UI
        // thread. An exception from runOnUiThread is only logged.
        bestAd.listener = customListener;
        activity.runOnUiThread(new RewardVideoShowTask(bestAd, activity, customListener));
      } catch (Exception e) {
        SyAdManager.logDebug("RewardVideoAd::", "activity.runOnUiThread error: " + e);
        e.printStackTrace();
      }
    }
  }

  /**
   * 展示原生广告
   *
   * @param context
   * @param customListener(事件监听)
   */
  public static void showNativeAd(Activity context,  NativeEventListener customListener) {
    NativeAdManager.show(context, customListener);
  }

  public static void showNativeAd(Activity activity) {
    NativeAdManager.show(activity, null);
  }

  /**
   * 展示插屏广告
   *
   * @param activity
   * @param customListener
   */
  public static void showInterstitialAd(Activity activity, InterstitialListener customListener) {
    SyAdManager.showInterstitialAd(activity, customListener);
  }

  public static void showInterstitialAd(Activity activity) {
    SyAdManager.showInterstitialAd(activity, (InterstitialListener) null);
  }

  /**
   * 全屏视频
   *
   * @param activity
   * @param customListener
   */
  public static void showFullVideoAd(Activity activity, FullVideoListener customListener) {
    SyAdManager.showFullVideoAd(activity, customListener);
  }

  public static void showFullVideoAd(Activity activity) {
    SyAdManager.showFullVideoAd(activity, (FullVideoListener) null);
  }

  /**
   * 展示 banner 广告
   *
   * @param activity
   * @param listener
   */
  public static void showBannerAd(Activity activity, BannerAdListener listener) {
    SyAdManager.logDebug("showBannerAd", "1");
    SyAdManager.showBannerAd(activity, listener);
  }

  public static void showBannerAd(Activity activity) {
    SyAdManager.logDebug("showBannerAd", "1");
    SyAdManager.showBannerAd(activity, (BannerAdListener) null);
  }

  /**
   * 隐藏 banner 广告，需要与 showBannerAd 传入的 activity 成对使用
   *
   * @param activity
   */
  public static void hideBannerAd(Activity activity) {
    SyAdManager.logDebug("hideBannerAd", "1");
    AdCacheManager.hideBanner(activity);
  }

  /**
   * @param rewardType 奖励类型，true 对应 "1"，false 对应 "0"
   */
  public static void showRewardVideoAd(Activity activity, boolean rewardType) {
    showRewardVideoAd(activity, rewardType, null);
  }

  /** 隐藏原生广告 需要与showNativeAd 成对使用 */
  public static void hideNativeAd() {
    // NativeAdManager.instance holds the ad last shown; with none, nothing happens. The listener
    // is cleared first so the app gets no callback during hiding. The static reference is cleared
    // immediately, before the hide task runs on that ad's activity.
    NativeAdManager instance = NativeAdManager.instance;
    if (instance == null) {
      return;
    }
    instance.listener = null;
    instance.activity.runOnUiThread(new HideNativeAdTask(instance));
    NativeAdManager.instance = null;
  }

  public static void setUploadAdStartData(IUploadAdStartData uploadAdStartData) {
    DortatraSdk.iUploadAdStartData = uploadAdStartData;
  }

  public static String getVeisionName() {
    return VERSION_NAME;
  }

  /**
   * Throws NullPointerException with a message, instead of returning null, when init has not run
   * or the context has been collected.
   */
  public static Context getContext() {
    if (weakReferenceContext == null || weakReferenceContext.get() == null) {
      throw new NullPointerException("context未初始化或被回收");
    }
    return weakReferenceContext.get();
  }

  /**
   * Set through the four-argument init. At most one of fail or success is called, and fail may
   * carry the exception text from initData.
   */
  public interface SyConfigInitListener {
    void fail(String msg);

    void success();
  }

  /**
   * 开屏广告的自定义回调：成功回调onSplashAdLoaded，失败回调onShowError
   */
  public interface SplashAdShowListener {
    void onShowError(String msg);

    void onSplashAdLoaded();
  }

  public static boolean isDebug() {
    return debug;
  }

  public static void setDebugMode(boolean debug) {
    DortatraSdk.debug = debug;
  }

  public static String getGame() {
    return AppConfig.game;
  }

  public static String getAndroidId() {
    return AppConfig.androidId;
  }

  public static void onDestroy() {
    DataUploader.getInstance().recordOnlineTime();
  }

  /**
   * Pause and resume pair up: both feed MobclickAgent's page tracking. Pause records online time,
   * and resume resets the uploader's startTime to the current formatted date.
   */
  public static void onPause() {
    MobclickAgent.onPause(getContext());
    DataUploader.getInstance().recordOnlineTime();
  }

  public static void onResume() {
    MobclickAgent.onResume(getContext());
    DataUploader dataUploader = DataUploader.getInstance();
    dataUploader.startTime = dataUploader.formatDate(new Date());
  }

  /**
   * This class only stores implementations of this interface in iUploadAdStartData; it never calls
   * either method.
   */
  public interface IUploadAdStartData {

    void s(int type, Double ecpm, String showId, String platformType);

    void e(int type, Double ecpm, String showId, String platformType);
  }

  public static void explosureVideo() {
    SyAdManager.logDebug("explosureVideo", "1");
    // Each call reports one rv_exposure count to the uploader.
    DataUploader.getInstance().reportRewardCount("rv_exposure", 1);
  }

  /**
   * 激励视频广告监听
   */
  public interface RewardVideoListener {
    void onReward(ATAdInfo adInfo);

    void onRewardedVideoAdClosed(ATAdInfo adInfo);

    void onRewardedVideoAdPlayClicked(ATAdInfo adInfo);

    void onRewardedVideoAdPlayEnd(ATAdInfo adInfo);

    void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo adInfo);

    void onRewardedVideoAdPlayStart(ATAdInfo adInfo);
  }

  public interface FullVideoListener {
    void onInterstitialAdClicked(ATAdInfo adInfo);

    void onInterstitialAdClose(ATAdInfo adInfo);

    void onInterstitialAdShow(ATAdInfo adInfo);

    void onInterstitialAdVideoEnd(ATAdInfo adInfo);

    void onInterstitialAdVideoError(AdError adError);

    void onInterstitialAdVideoStart(ATAdInfo adInfo);
  }

  public interface InterstitialListener {
    void onInterstitialAdClicked(ATAdInfo adInfo);

    void onInterstitialAdClose(ATAdInfo adInfo);

    void onInterstitialAdShow(ATAdInfo adInfo);

    void onInterstitialAdVideoEnd(ATAdInfo adInfo);

    void onInterstitialAdVideoError(AdError adError);

    void onInterstitialAdVideoStart(ATAdInfo adInfo);
  }

  public interface NativeEventListener extends ATNativeEventListener {}

  public interface NativeNetworkListener extends ATNativeNetworkListener {}

  public interface BannerAdListener {
    void onBannerClose();

    void onBannerShowFailed();

    void onBannerShowSuccess(ATAdInfo adInfo);
  }

  /**
   * Single-method string callback, used both for the conversion channel value and for login status
   * values.
   */
  public interface CallBack {
    void func(String info);
  }

  public interface PlayCompleteListener extends SyAdManager.CallBack {}

  public interface ShowWithEndListener {
    void end(ATAdInfo adInfo);

    void start(ATAdInfo adInfo);
  }

  /**
   * checkUserLogin calls normal for status 0, observe for status 10, and ban for anything else.
   */
  public interface StatusCallback {
    void normal();

    void ban();

    void observe();
  }

  /**
   * Synchronized on the class, the same lock held during config handling and preload queuing, so a
   * check waits while either is running.
   */
  public static synchronized void checkUserVideo(StatusCallback callback) {
    SyAdManager.logDebug(TAG, "checkUserVideo: 00");
    LoginStatusManager.getInstance()
        .checkStatus(
            "active", AppConfig.getUserToken(), callback);
  }

  /**
   * Same as checkUserVideo, but sends the cash status type.
   */
  public static synchronized void checkUserCash(StatusCallback callback) {
    LoginStatusManager.getInstance()
        .checkStatus(
            "cash", AppConfig.getUserToken(), callback);
  }

  /**
   * 查询登录限制
   *
   * @param callBack 必传参数 normal(正常)/ban(禁用)/observe(观察)
   */
  public static void checkUserLogin(StatusCallback callBack) {
    // A null callback fails at once with a NullPointerException, before any lookup.
    Objects.requireNonNull(callBack, "callBack为空");
    try {
      LoginStatusManager instance = LoginStatusManager.getInstance();
      String token = AppConfig.getUserToken();
      CallBack loginStatusCallback =
          statusValue -> {
            // The status string must be numeric. Example: "10" calls observe and "3" calls ban.
            // The value is cached by setLoginStatus, so later checks skip the server.
            int loginStatusValue = Integer.parseInt(statusValue);
            AppConfig.setLoginStatus(loginStatusValue);
            SyAdManager.logDebug("testSdk", "loginStatusCallback: "+loginStatusValue);
            switch (loginStatusValue) {
              case 0: // 正常
                callBack.normal();
                break;
              case 10: // 观察
                callBack.observe();
                break;
              default: // 其余状态为封禁
                callBack.ban();
            }
          };
      // A cached status other than -1 is answered synchronously through the same lambda, on the
      // caller's thread.
      int loginStatus = AppConfig.getLoginStatus();
      // -1 表示还未查询过，需要向服务端请求
      if (-1 != loginStatus) {
        loginStatusCallback.func(String.valueOf(loginStatus));
        return;
      }
      // Senior collection is switched on only around getToken. StatusRequest receives the login
      // type, token and lambda together with the manager.
      WatchMan.setSeniorCollectStatus(true);
      WatchMan.getToken(new StatusRequest(instance, "login", token, loginStatusCallback));
      WatchMan.setSeniorCollectStatus(false);
    } catch (Exception e) {
      e.printStackTrace();
      // Any exception caught here, including one from the cached-status path, is answered with
      // ban.
      callBack.ban();
    }
  }

  public static void registerAllAdShowStartWithEndCallback(ShowWithEndListener listener) {
    // A null listener is logged and ignored, leaving any earlier listener in place. Use
    // unRegisterAllAdShowStartWithEndCallback to clear it.
    if (listener == null) {
      Log.e(TAG, "registerAllAdShowStartWithEndCallback: ShowWithEndListener为空");
      return;
    }
    SyAdManager.showEndListener = listener;
  }

  public static void unRegisterAllAdShowStartWithEndCallback() {
    SyAdManager.showEndListener = null;
  }
}
