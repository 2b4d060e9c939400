/*
 * Static bridge between the Cocos JavaScript game and native Android services: the ad and user
 * SDK, analytics events, vibration, device IDs and a small private-file store. init must run
 * first, because nearly every method reads mContext and vibrate reads mVibrator. initPrivacy asks
 * for phone-state permission once, tracked by a marker file, and SDK setup then follows either
 * directly or from onRequestPermissionsResult. Results go back to JavaScript through callback2JS,
 * which passes through the UI thread, a delayed Handler and the GL thread. Lifecycle forwards
 * reach the SDK only after its init success has set sdkInited.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.dortatra.appssysdk.DortatraSdk;
import com.umeng.analytics.MobclickAgent;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class PridanoPlatform {
    
	private static final String TAG = "PridanoPlatform";
    private static final String version = "0.0.1";
    private static final String channelName = "dortatra";
    /**
     * Name of the JavaScript object that JsEvalTask calls into, so every callback string starts
     * with it.
     */
    static final String adapter = "nativeSdk";
    /**
     * Set by init and also read by GlDispatch to reach the GL thread.
     */
    static Cocos2dxActivity mContext;
    private static Application mApplication;
    private static Vibrator mVibrator;
    private static final Boolean mDebug = Boolean.TRUE;
    private static String showVideoCB = "showVideoCB";
    private static String shareCB = "shareCB";
    private static String loginCB = "loginCB";
    private static String gameId = "YOUR_GAME_ID";
    private static String ymChannel = "tt";
    /**
     * Set only in the SDK init success callback; onPause, onResume and onDestroy do nothing while
     * it is false.
     */
    private static Boolean sdkInited = false;
    //判断视频是否播放完毕
    private static boolean videoComplete = false;
    /**
     * Stays 0 until a play starts, then holds the wall-clock time, 15 s after the start, past
     * which a close still counts as finished.
     */
    private static long videoTime = 0;
    private static boolean isLoadingAd = false;

    //与js函数绑定
    public static void callback2JS(String functionName, int status, String payload) {
        // Default path: quoted payload and a 500 ms delay.
        callback2JS(functionName, status, payload, 500, false);
    }

    /**
     * 进入游戏接口
     */
    public static void enterGame() {
        Log.d(TAG, "DortatraSdk.enterGame");
        DortatraSdk.userEnterGame();
    }

    /**
     * Returns null when the lookup throws, for example a SecurityException without
     * READ_PHONE_STATE; callers receive null, not an exception.
     */
    public static String getMachineImei() {
        String ret = null;
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            ret = tm.getDeviceId();
        } catch (Exception e) {
            Log.d(TAG, "getMachineImei e:" + e.toString());
        }

        Log.d(TAG, "getMachineImei " + ret);
        return ret;
    }

    public static String getUserId() {
        return JUidUtils.getInstance(mContext).getUid();
    }

    /**
     * Must be called before any other method; stores the activity and fetches the system Vibrator.
     */
    public static void init(Cocos2dxActivity context) {
        Log.d(TAG, "init");
        mContext = context;
        mVibrator = (Vibrator) mContext.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * On the first run, when readFile returns an empty string, it writes the marker and asks for
     * READ_PHONE_STATE if not yet granted. Later runs go straight to initDortatraSdk. When
     * permission is requested, SDK setup waits for onRequestPermissionsResult.
     */
    public static void initPrivacy() {
        Log.d(TAG, "initPrivacy");
        String flag = readFile("readPhoneState");
        if (TextUtils.isEmpty(flag)) {
            // The marker is written before the request, so any non-empty content keeps the prompt
            // from appearing again, whatever the user answers.
            writeFile("readPhoneState", "123");
            int readPhoneState = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE);
            if (readPhoneState != PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "init1");
                ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
            } else {
                Log.d(TAG, "init2");
                initDortatraSdk();
            }
        } else {
            Log.d(TAG, "init3");
            initDortatraSdk();
        }
    }


    //初始化SDK
    public static void initDortatraSdk() {
        Log.d(TAG, "DortatraSdk.init:" + gameId + " " + ymChannel);
        DortatraSdk.setDebugMode(mDebug);

        // Setup is asynchronous: sdkInited, the device-ID upload and ad preloading happen only in
        // success. A failure is only logged and leaves the lifecycle forwards disabled.
        DortatraSdk.init(mContext.getApplicationContext(), gameId, ymChannel, new DortatraSdk.SyConfigInitListener() {
            @Override
            public void fail(String s) {
                Log.d(TAG, "DortatraSdk.init fail" + s);
            }

            @Override
            public void success() {
                Log.d(TAG, "DortatraSdk.init success");
                sdkInited = true;
                // getMachineImei can return null here if phone-state permission was not granted.
                DortatraSdk.absentSplashInitUserData(getMachineImei());

                String androidID = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                DortatraSdk.uploadUserData(androidID, new DortatraSdk.CallBack() {
                    @Override
                    public void func(String s) {
                    }
                });

                // 广告资源预加载
                DortatraSdk.loadAdResoures(mContext, "123", "123");
            }
        });
    }

    public static void login() {
        // The payload is a JavaScript object literal, so it is sent raw; uid 42 gives
        // nativeSdk.loginCB(0,{openId:'dortatra_42'});
        String jsonResult = "{openId:'dortatra_" + getUserId() + "'}";
        callback2JS(loginCB, 0, jsonResult, 500, true);
    }

    public static void onDestroy() {
        if (sdkInited) {
            DortatraSdk.onDestroy();
        }
    }

    /**
     * Copies every top-level key of paramsJson into a map for MobclickAgent, with nested objects
     * or arrays as JSONObject or JSONArray values. Malformed JSON is printed and the event is
     * dropped.
     */
    public static void onEvent(String eventId, String paramsJson) {
        Log.i(TAG, "onEvent:" + eventId + "," + paramsJson);
        try {
            JSONObject json = new JSONObject(paramsJson);
            Iterator keys = json.keys();
            Map params = new HashMap();

            while (keys.hasNext()) {
                String key = (String) keys.next();
                params.put(key, json.get(key));
                Log.i(TAG, "onEvent sIterator:" + key + "," + json.get(key));
            }

            Log.i(TAG, "onEvent map:" + params);
            MobclickAgent.onEventObject(mContext, eventId, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onPause() {
        if (sdkInited) {
            DortatraSdk.onPause();
        }
    }

    /**
     * The grant result is not inspected: SDK setup runs either way, and getMachineImei may then
     * yield null.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        Log.d(TAG, "onRequestPermissionsResult");

        initDortatraSdk();
    }

    public static void onResume() {
        if (sdkInited) {
            DortatraSdk.onResume();
        }
    }

    /**
     * Returns at most the first 1024 bytes, decoded with the platform default charset. A missing
     * file or read error yields an empty string, which initPrivacy treats as a first run.
     */
    public static String readFile(String fileName) {
        try {
            FileInputStream stream = mContext.openFileInput(fileName);
            byte[] buffer = new byte[1024];

            int length;
            int read;
            // Stops when read returns -1 or the buffer is full; a 3-byte file reads 3 bytes, then
            // -1, leaving length 3.
            for (length = 0; length < 1024; length += read) {
                read = stream.read(buffer, length, buffer.length - length);
                if (read == -1) {
                    break;
                }
            }

            stream.close();
            String content = new String(buffer, 0, length);
            Log.d(TAG, "readFile " + fileName + " " + content);
            return content;
        } catch (FileNotFoundException e) {
            Log.d(TAG, "readFile " + fileName + "" + e);
            return "";
        } catch (IOException e) {
            Log.d(TAG, "readFile " + fileName + "" + e);
            return "";
        }
    }

    public static void showVideo(final String param) {

        Log.d(TAG, "showVideo:" + param);

        // The static flags are reset before each show, so an earlier ad's completion cannot count
        // for this one.
        videoComplete = false;
        videoTime = 0L;

        DortatraSdk.RewardVideoListener videoListener = new DortatraSdk.RewardVideoListener() {
            @Override
            public void onReward(ATAdInfo adInfo) {
                Log.d(TAG, "showVideo.onReward:" + param);
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo adInfo) {
                //开始播放广告
                Log.d(TAG, "showVideo.onRewardedVideoAdPlayStart:" + param);
                // Example: start at t ms, so a close after t + 15000 ms reports finished even with
                // no PlayEnd event.
                videoTime = System.currentTimeMillis() + 15 * 1000;
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo adInfo) {
                Log.d(TAG, "showVideo.onRewardedVideoAdPlayEnd:" + param);
                videoComplete = true;
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo adInfo) {
                //根据播放状态回调前端
                Log.d(TAG, "showVideo.onRewardedVideoAdClosed:" + param);

                // Play start at 10000 and close at 26000, which is past 25000, gives status 0; a
                // close at 20000 with no PlayEnd gives 1.
                long tempTime = System.currentTimeMillis();

                // Status codes are 0 finished, 1 closed early and 2 play failed. A close with no
                // play start (videoTime still 0) counts as closed early.
                if (videoComplete || (videoTime > 0 && tempTime > videoTime)) {
                    callback2JS(showVideoCB, 0, "视频播放完成");
                } else {
                    callback2JS(showVideoCB, 1, "视频播放未完成");
                }
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo adInfo) {
                //点击
                Log.d(TAG, "showVideo.onRewardedVideoAdPlayClicked:" + param);
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError errorCode, ATAdInfo adInfo) {
                Log.d(TAG, "showVideo.onRewardedVideoAdPlayFailed:" + param + " " + errorCode);
                // Reports status 2 at once through the default quoted, 500 ms path.
                callback2JS(showVideoCB, 2, "视频播放失败");
            }
        };
        //展示视频广告
        DortatraSdk.showRewardVideoAd(mContext, false, videoListener);
    }

    /**
     * 震动效果,不需要回调
     *
     * @param milliseconds 震动时长(毫秒)
     */
    public static void vibrate(int milliseconds) {
        // Depends on init having set mVibrator.
        mVibrator.vibrate(milliseconds);
    }

    public static void writeFile(String fileName, String content) {
        Log.d(TAG, "writeFile " + fileName + " " + content);

        try {
            // Private mode overwrites the file. Write errors are ignored, so the marker may be
            // missing and the prompt can repeat.
            FileOutputStream stream = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
            stream.write(content.getBytes());
            stream.close();
        } catch (IOException e) {
        }

    }

    /**
     * Every callback goes to the UI thread first, because JsCallback creates its Handler there;
     * delay is the milliseconds before the GL-thread evaluation.
     */
    public static void callback2JS(String functionName, int status, String payload, int delay, boolean rawArg) {
        mContext.runOnUiThread(new JsCallback(rawArg, functionName, status, payload, delay));
    }

    
    public static boolean checkVideo() {
        // Reports a video as available without any check.
        return true;
    }

    public static String getChannelName() {
        return channelName;
    }

    public static String getVersion() {
        return version;
    }
}
