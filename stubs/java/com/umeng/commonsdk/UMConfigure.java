package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/** Stand-in for Umeng's common SDK set-up, not the real one: it logs what it is given. */
public class UMConfigure {
    private static final String TAG = "UMConfigure";
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i(TAG, "init " + appKey + " " + channel + " " + deviceType);
    }

    public static void setProcessEvent(boolean on) {
        Log.i(TAG, "setProcessEvent " + on);
    }

    public static void setLogEnabled(boolean on) {
        Log.i(TAG, "setLogEnabled " + on);
    }
}
