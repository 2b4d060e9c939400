package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/** Stand-in for ByteDance's AppLog (Ocean Engine analytics), not the real one: it logs what it is given. */
public class AppLog {
    private static final String TAG = "AppLog";

    public static void setEncryptAndCompress(boolean on) {
        Log.i(TAG, "setEncryptAndCompress " + on);
    }

    public static void init(Context context, InitConfig config) {
        Log.i(TAG, "init " + config);
    }

    public static void onEventV3(String event, JSONObject params) {
        Log.i(TAG, "onEventV3 " + event + " " + params);
    }
}
