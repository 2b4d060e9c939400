package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AnyThink (TopOn) ad network SDK, not the real one: keeps the app's id and key
 * and logs what each load and show answers when debug logging is on.
 */
public class ATSDK {
    static String appId;
    static boolean debug;

    public static void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
        Log.i(AdFill.TAG, "init app " + appId + " key " + appKey);
    }

    public static void setNetworkLogDebug(boolean debug) {
        ATSDK.debug = debug;
    }

    public static void integrationChecking(Context context) {
        Log.i(AdFill.TAG, "integration: app " + (appId == null ? "not initialized" : appId) + ", fill from " + AdFill.file());
    }
}
