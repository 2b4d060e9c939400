package com.netease.mobsec;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for NetEase's anti-fraud SDK (mobsec), not the real one: it hands back a token for the
 * device made of the app id and an id drawn once per process.
 */
public class WatchMan {
    private static final String PROCESS_ID = UUID.randomUUID().toString();
    private static String appId;

    public static void init(Context context, String appId, WatchManConf conf, InitCallback callback) {
        WatchMan.appId = appId;
        Log.i("WatchMan", "init " + appId + " " + conf);
        callback.onResult(200, "ok");
    }

    public static void setSeniorCollectStatus(boolean on) {
        Log.i("WatchMan", "setSeniorCollectStatus " + on);
    }

    public static void getToken(GetTokenCallback callback) {
        callback.onResult(200, appId + ":" + PROCESS_ID);
    }
}
