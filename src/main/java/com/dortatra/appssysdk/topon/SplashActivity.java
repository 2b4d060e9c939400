/*
 * Shows a full-screen splash ad from TTAdSdk. onCreate initialises the SDK when SyAdManager.loaded
 * is false and may inflate a placeholder layout passed by the caller. It then calls
 * checkPhoneState, which leads to loadSplashAds either straight away or after the READ_PHONE_STATE
 * dialog is answered, and loadSplashAds starts five separate splash requests. Every request
 * outcome calls tryShowAd, which acts only on the fifth completion: it takes the first loaded ad
 * in A-to-E order, puts its view in the container and attaches the interaction, download and
 * click-eye listeners. The static splashAdListener is told whether an ad loaded. The ClickEyeState
 * singleton carries the chosen ad and screen geometry to SplashClickEyeListener.
 */
package com.dortatra.appssysdk.topon;

import app.ad.config.AppConfig;
import app.ad.report.AdEventReporter;
import app.ad.view.ClickEyeCallback;
import app.ad.view.SplashDownloadHandler;
import app.ad.view.SplashInteractionHandler;
import app.reward.splash.ClickEyeState;
import app.reward.splash.SdkInitCallback;
import app.reward.splash.SplashEyeListener;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.ISplashClickEyeListener;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dortatra.appssysdk.R;
import com.dortatra.appssysdk.DortatraSdk;

import java.lang.ref.SoftReference;
import java.util.concurrent.atomic.AtomicInteger;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class SplashActivity extends Activity {
    /**
     * One slot per code id. Each is set only by its own load callback and stays null if that
     * request failed or timed out, which tryShowAd treats as not available.
     */
    public TTSplashAd csjAdA, csjAdB, csjAdC, csjAdD, csjAdE;
    /**
     * Counts finished requests of any outcome, so each of the five callbacks must call tryShowAd
     * exactly once. Example: if A errors and B to E load, the fifth completion picks B, whichever
     * request happened to finish last.
     */
    public final AtomicInteger loadedCount = new AtomicInteger(0);
    /**
     * Static, so it outlives any one instance. It is assigned outside this class and nulled in
     * onDestroy, so every use checks it for null first.
     */
    public static DortatraSdk.SplashAdShowListener splashAdListener;
    /**
     * These are read when the activity is constructed. Their A-to-E order is the priority order
     * tryShowAd uses to pick the ad.
     */
    public String codeIdA = AppConfig.getSplashCodeIdA();
    public String codeIdB = AppConfig.getSplashCodeIdB();
    public String codeIdC = AppConfig.getSplashCodeIdC();
    public String codeIdD = AppConfig.getSplashCodeIdD();
    public String codeIdE = AppConfig.getSplashCodeIdE();
    /**
     * Holds the placeholder view first and the chosen ad view later. halfSizeLayout is hidden
     * whenever either of them is shown.
     */
    public FrameLayout container;
    public LinearLayout halfSizeLayout;
    public FrameLayout containerHalfSize;
    /**
     * Placeholder inflated from the "layout" extra. It is removed from container once an ad is
     * chosen.
     */
    public View inflatedView;
    /**
     * Set in onStop. A later onResume then finishes the activity, so coming back to a splash that
     * was left closes it instead of showing it again.
     */
    public boolean stopped;

    @Override
    public void finish() {
        super.finish();
        // Passing 0,0 removes the exit animation, so the splash disappears without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Context context = getApplicationContext();
        // SyAdManager.loaded stops the SDK from being initialised again each time this activity is
        // created. It is set as soon as init is called, not when SdkInitCallback reports the
        // result.
        if (!SyAdManager.loaded) {
            TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appId(AppConfig.appId) // 必需，应用ID
                    .useTextureView(true) // 使用TextureView控件播放视频,默认为SurfaceView
                    .allowShowNotify(false) // 是否允许sdk展示通知栏提示
                    .debug(false) // 是否在Logcat中输出Log
                    .directDownloadNetworkType(4, 3, 5) // 允许直接下载的网络状态集合
                    .supportMultiProcess(true) // 是否支持多进程
                    .needClearTaskReset() // 是否需要执行clearTaskReset
                    .build(),new SdkInitCallback());//初始化失败或者成功
            SyAdManager.loaded = true;
        }
        Intent intent = getIntent();
        // -1 means there is no placeholder. getIntExtra also returns -1 when the extra is missing.
        int layout = -1;
        if (intent!= null) {
            layout = intent.getIntExtra("layout", -1);
            Log.d("SplashActivity", "onCreate: layout "+layout);
        }

        // If the permission is already granted, this goes straight on to loadSplashAds. Otherwise
        // loading waits for onRequestPermissionsResult.
        checkPhoneState();

        container = findViewById(R.id.splash_container);

        halfSizeLayout = findViewById(R.id.splash_half_size_layout);
        containerHalfSize = findViewById(R.id.splash_container_half_size);

        // Any inflation failure, such as an id that is not a layout, is only logged, and the
        // default layout stays visible.
        try {
            if (layout != -1) {
                // Inflated without a parent so it can be added to container by hand. The half-size
                // layout is then hidden so only the placeholder shows.
                inflatedView = LayoutInflater.from(this).inflate(layout, null, false);

                if (inflatedView != null) {
                    halfSizeLayout.setVisibility(View.GONE);
                    container.addView(inflatedView);
                }
                Log.d("SplashActivity", "onCreate1: layout "+layout);
            }
        } catch (Exception e) {
            Log.d("SplashActivity", "Exception: layout "+layout);

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static listener drops its reference when this splash ends. The next splash
        // needs its listener assigned again.
        SplashActivity.splashAdListener = null;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Request code 1 is the one used in checkPhoneState. Only the first permission in the
        // result is checked; an interrupted request (empty result) loads the ads as a refusal does.
        if (permissions.length == 0 && requestCode==1) {
            loadSplashAds();
        } else if (permissions.length > 0 && requestCode==1) {
            // Only READ_PHONE_STATE is handled. Any other permission name in the first slot does
            // nothing, and no ads are loaded.
            switch (permissions[0]) {
                case Manifest.permission.READ_PHONE_STATE:
                    if (grantResults.length > 0 && grantResults[0] == PERMISSION_GRANTED) {
                        // After a grant, checkPhoneState now takes its granted branch, which reads
                        // the device id and then loads the ads.
                        checkPhoneState();
                    } else {
                        //拒绝读取手机状态权限，直接加载广告
                        loadSplashAds();
                    }
                    break;
            }
        }
    }
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public void checkPhoneState() {
        // 检查权限是否已经授予
        boolean havePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) == PERMISSION_GRANTED;

        if (havePermission) {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // The device id is read only below Android 10 (Q). On Q and later the second-stage
            // report is sent without reading it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                try {
                    // A null id, an id that was read, or an exception such as SecurityException
                    // all lead to reportSecondStage. Every granted path therefore reports before
                    // loadSplashAds runs.
                    String imei = tm.getDeviceId();
                    SyAdManager.logDebug("testSdk", "imei " + imei);
                    if (imei != null) {
                        // An empty id is not stored, so AppConfig.imei keeps whatever value it had
                        // before.
                        if (!TextUtils.isEmpty(imei)) {
                            AppConfig.imei = imei;
                        }
                        AdEventReporter.reportSecondStage();
                    } else {
                        AdEventReporter.reportSecondStage();
                    }
                } catch (Exception e) {
                    AdEventReporter.reportSecondStage();
                    Log.e("SplashActivity", "askPermission: ", e);
                }
            } else {
                AdEventReporter.reportSecondStage();
            }
            loadSplashAds();
        } else {
            // Request code 1 is the code onRequestPermissionsResult matches, and loading continues
            // there.
            ActivityCompat.requestPermissions(this,
                    new String[] {Manifest.permission.READ_PHONE_STATE},
                    1);
        }
    }

    @Override
    public void onResume() {
        // Since stopped is set only in onStop, the first onResume goes on normally. After the user
        // leaves and returns, the splash closes.
        if (stopped) {
            finishSplash();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    public final void finishSplash() {
        finish();
    }

    public final void loadSplashAds() {
        // Reset before loading. isSupportSplashClickEye may later store the SDK's flag here, and
        // onSplashClickEyeAnimationFinish reads it.
        ClickEyeState.getInstance().supportSplashClickEye = false;

        AdSlot adSlotA = buildAdSlot(codeIdA);
        AdSlot adSlotB = buildAdSlot(codeIdB);
        AdSlot adSlotC = buildAdSlot(codeIdC);
        AdSlot adSlotD = buildAdSlot(codeIdD);
        AdSlot adSlotE = buildAdSlot(codeIdE);

        // A separate TTAdNative per code id lets the five requests run independently of one
        // another.
        TTAdNative mTTAdNative_A = TTAdSdk.getAdManager().createAdNative(this);
        TTAdNative mTTAdNative_B = TTAdSdk.getAdManager().createAdNative(this);
        TTAdNative mTTAdNative_C = TTAdSdk.getAdManager().createAdNative(this);
        TTAdNative mTTAdNative_D = TTAdSdk.getAdManager().createAdNative(this);
        TTAdNative mTTAdNative_E = TTAdSdk.getAdManager().createAdNative(this);

        // The last argument, 5000, is the timeout given to the SDK for this request. onTimeout
        // then counts as a completion, just as onError does.
        mTTAdNative_A.loadSplashAd(adSlotA, new TTAdNative.SplashAdListener() {
            @Override
            @MainThread
            public void onError(int code, String message) {
                // A failure still calls tryShowAd, so the completion count can reach five even
                // when some requests never load.
                onLoadFailed();
                tryShowAd(SplashActivity.this);
            }

            @Override
            @MainThread
            public void onTimeout() {
                onLoadFailed();
                tryShowAd(SplashActivity.this);
            }

            @Override
            @MainThread
            public void onSplashAdLoad(TTSplashAd ad) {
                // The ad is stored before counting, so tryShowAd can see it if this is the fifth
                // completion.
                csjAdA = ad;
                tryShowAd(SplashActivity.this);
            }
        }, 5000);

        mTTAdNative_B.loadSplashAd(adSlotB, new TTAdNative.SplashAdListener() {
            @Override
            @MainThread
            public void onError(int code, String message) {
                onLoadFailed();
                tryShowAd(SplashActivity.this);
            }

            @Override
            @MainThread
            public void onTimeout() {
                onLoadFailed();
                tryShowAd(SplashActivity.this);
            }

            @Override
            @MainThread
            public void onSplashAdLoad(TTSplashAd ad) {
                csjAdB = ad;
                tryShowAd(SplashActivity.this);
            }
        }, 5000);

        mTTAdNative_C.loadSplashAd(adSlotC, new TTAdNative.SplashAdListener() {
            @Override
            @MainThread
            public void onError(int code, String message) {
                onLoadFailed();
                tryShowAd(SplashActivity.this);
            }

            @Override
            @MainThread
            public void onTimeout() {
                onLoadFailed();
                tryShowAd(SplashActivity.this);
            }

            @Override
            @MainThread
            public void onSplashAdLoad(TTSplashAd ad) {
                csjAdC = ad;
                tryShowAd(SplashActivity.this);
            }
        }, 5000);

        mTTAdNative_D.loadSplashAd(adSlotD, new TTAdNative.SplashAdListener() {
            @Override
            @MainThread
            public void onError(int code, String message) {
                onLoadFailed();
                tryShowAd(SplashActivity.this);
            }

            @Override
            @MainThread
            public void onTimeout() {
                onLoadFailed();
                tryShowAd(SplashActivity.this);
            }

            @Override
            @MainThread
            public void onSplashAdLoad(TTSplashAd ad) {
                csjAdD = ad;
                tryShowAd(SplashActivity.this);
            }
        }, 5000);

        mTTAdNative_E.loadSplashAd(adSlotE, new TTAdNative.SplashAdListener() {
            @Override
            @MainThread
            public void onError(int code, String message) {
                // Same handling as A to D, with extra debug logging of the error message and of
                // timeouts.
                SyAdManager.logDebug("SplashActivity", "mTTAdNative_E onError: "+message);
                onLoadFailed();
                tryShowAd(SplashActivity.this);
            }

            @Override
            @MainThread
            public void onTimeout() {
                SyAdManager.logDebug("SplashActivity", "onTimeout: ");
                onLoadFailed();
                tryShowAd(SplashActivity.this);
            }

            @Override
            @MainThread
            public void onSplashAdLoad(TTSplashAd ad) {
                csjAdE = ad;
                tryShowAd(SplashActivity.this);
            }
        }, 5000);
    }

    public final void onLoadFailed() {


    }

    public final AdSlot buildAdSlot(String codeId) {
        // The requested image size is the full screen in pixels. For example, a 1080 by 2340
        // display requests 1080 by 2340.
        return new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(getApplicationContext().getResources().getDisplayMetrics().widthPixels, getApplicationContext().getResources().getDisplayMetrics().heightPixels)
                .build();
    }

    public static void tryShowAd(SplashActivity context) {
        // addAndGet returns the new count, and only the call that makes it exactly 5 continues.
        // Later calls see 6 or more and return, so at most one ad is shown.
        if (context.loadedCount.addAndGet(1) != 5) return; // 等待五个都加载完
        TTSplashAd bestAd = null;
        // The first non-null slot wins, so A has the highest priority and E the lowest.
        if (context.csjAdA != null) {
            SyAdManager.logDebug("SplashActivity", "showCsjAd: A");
            bestAd = context.csjAdA;
        } else if (context.csjAdB != null) {
            SyAdManager.logDebug("SplashActivity", "showCsjAd: B");
            bestAd = context.csjAdB;
        } else if (context.csjAdC != null) {
            SyAdManager.logDebug("SplashActivity", "showCsjAd: C");
            bestAd = context.csjAdC;
        } else if (context.csjAdD != null) {
            SyAdManager.logDebug("SplashActivity", "showCsjAd: D");
            bestAd = context.csjAdD;
        } else if (context.csjAdE != null) {
            SyAdManager.logDebug("SplashActivity", "showCsjAd: E");
            bestAd = context.csjAdE;
        }

        if (bestAd != null) {
            if (SplashActivity.splashAdListener != null) {
                SplashActivity.splashAdListener.onSplashAdLoaded();
            }

            // getSplashView may return null. The click-eye setup is then skipped, and the activity
            // finishes further down.
            View adView = bestAd.getSplashView();
            if (adView != null) {
                // finishOnEnd is false here, so this listener neither animates nor finishes the
                // activity. It still records support and clears the shared ad.
                bestAd.setSplashClickEyeListener(new SplashClickEyeListener(context, bestAd, context.container, false));
                ClickEyeState eyeState = ClickEyeState.getInstance();
                View decorView = context.getWindow().getDecorView();
                // The ad, its on-screen position and the decor size are stored in the singleton so
                // the click-eye animation can size and place the small window later.
                eyeState.splashAd = bestAd;
                adView.getLocationOnScreen(eyeState.splashLocation);
                eyeState.decorWidth = decorView.getWidth();
                eyeState.decorHeight = decorView.getHeight();
                eyeState.initEyeSize(DortatraSdk.getContext());
            }

            try {
                // Removal errors are ignored. In the show branch, removeAllViews clears the
                // container anyway.
                if (context.inflatedView != null) {
                    context.container.removeView(context.inflatedView);
                }
            } catch (Exception e) {
            }

            // A missing ad view, a missing container or an activity that is already finishing
            // closes the splash. The listeners below are attached to the ad either way.
            if (adView == null||context.container==null|| context.isFinishing()) {
                context.finishSplash();
            } else {
                context.container.setVisibility(View.VISIBLE);
                if (context.halfSizeLayout != null) {
                    context.halfSizeLayout.setVisibility(View.GONE);
                }
                context.container.removeAllViews();
                context.container.addView(adView);
            }
            bestAd.setSplashInteractionListener(new SplashInteractionHandler(context));
            if (bestAd.getInteractionType() == 4) {
                bestAd.setDownloadListener(new SplashDownloadHandler(context));
            }
        } else {
            if (SplashActivity.splashAdListener != null) {
                SplashActivity.splashAdListener.onShowError("未能成功加载");
            }
            context.finishSplash();
        }
    }

    /**
     * Receives the SDK's click-eye callbacks. The activity is held through a SoftReference, so it
     * can still be reclaimed under memory pressure, and every use checks it for null.
     */
    public static class SplashClickEyeListener implements ISplashClickEyeListener {

        public SoftReference<Activity> activityRef;
        public TTSplashAd splashAd;
        public View splashView;
        /**
         * When false, as tryShowAd passes it, the animation-start handler does nothing and the
         * finish handler only clears the stored ad.
         */
        public boolean finishOnEnd = false;

        public SplashClickEyeListener(Activity activity, TTSplashAd splashAd, View splashView, boolean finishOnEnd) {
            this.activityRef = new SoftReference<>(activity);
            this.splashAd = splashAd;
            this.splashView = splashView;
            this.finishOnEnd = finishOnEnd;
        }

        @Override
        public boolean isSupportSplashClickEye(boolean support) {
            // Records the SDK's support flag for onSplashClickEyeAnimationFinish. The return value
            // is always false, whatever is passed in.
            ClickEyeState.getInstance().supportSplashClickEye = support;
            return false;
        }

        @Override
        public void onSplashClickEyeAnimationStart() {
            // The animation runs only when finishOnEnd is set, the activity is still alive, and
            // both the ad and its view are present.
            if (finishOnEnd && activityRef.get() != null && splashAd != null && splashView != null) {
                ClickEyeState eyeState = ClickEyeState.getInstance();
                ViewGroup decorView = (ViewGroup) activityRef.get().findViewById(android.R.id.content);
                View adLayout = splashView;
                ClickEyeCallback clickEyeCallback = new ClickEyeCallback(this);
                if (adLayout != null && decorView != null) {
                    int[] originLocation = new int[2];
                    adLayout.getLocationOnScreen(originLocation);
                    Context context = decorView.getContext();
                    int originWidth = adLayout.getWidth();
                    int originHeight = adLayout.getHeight();
                    int parentWidth = decorView.getWidth();
                    int parentHeight = decorView.getHeight();
                    // 内容区尚未完成布局时，使用记录的 DecorView 尺寸
                    int targetParentWidth = parentWidth == 0 ? eyeState.decorWidth : parentWidth;
                    int targetParentHeight = parentHeight == 0 ? eyeState.decorHeight : parentHeight;
                    int eyeWidth = eyeState.eyeWidth;
                    // These scale factors shrink the ad to the eye size. For example, a 1080-wide
                    // view and a 360-wide eye give scaleX of about 0.333.
                    float scaleX = (float) eyeWidth / originWidth;
                    int eyeHeight = eyeState.eyeHeight;
                    float scaleY = (float) eyeHeight / originHeight;
                    // 小窗贴左侧或右侧
                    float targetX = eyeState.eyeSide == 0 ? eyeState.eyeMargin : targetParentWidth - eyeState.eyeMargin - eyeWidth;
                    // Places the eye's bottom edge eyeBottomMargin above the parent's bottom. For
                    // example, a parent 2000 high, an eye 300 high and a margin of 100 give y =
                    // 1600.
                    float targetY = targetParentHeight - eyeState.eyeBottomMargin - eyeHeight;
                    // The view is detached first because addView rejects a view that already has a
                    // parent. It is then re-added at its original size to the content view, so it
                    // animates above everything else.
                    ViewParent parent = adLayout.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(adLayout);
                    }
                    decorView.addView(adLayout, new FrameLayout.LayoutParams(originWidth, originHeight));
                    FrameLayout eyeContainer = new FrameLayout(context);
                    // Pivot at the top-left corner, so scaling keeps that corner fixed and x and y
                    // land exactly on the target.
                    adLayout.setPivotX(0.0F);
                    adLayout.setPivotY(0.0F);
                    // A tension of 0 gives the OvershootInterpolator no overshoot.
                    // SplashEyeListener receives the positions, the parent and a new container for
                    // when the animation ends.
                    adLayout.animate().scaleX(scaleX).scaleY(scaleY).x(targetX).y(targetY).setInterpolator(new OvershootInterpolator(0.0F))
                            .setDuration(eyeState.animationDuration).setListener(new SplashEyeListener(eyeState, clickEyeCallback, adLayout, decorView, targetX, originLocation, targetY, eyeContainer));
                }
            }
        }

        @Override
        public void onSplashClickEyeAnimationFinish() {
            ClickEyeState eyeState = ClickEyeState.getInstance();
            // The activity finishes only if the SDK reported click-eye support. The shared ad
            // reference is cleared in every case, so the singleton stops holding it.
            boolean needCache = eyeState.supportSplashClickEye;
            if (finishOnEnd && needCache && activityRef.get() != null) {
                activityRef.get().finish();
            }
            eyeState.splashAd = null;
        }
    }


}
