package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the splash ad network SDK (TTAdSdk), not the real one. A code id listed in the
 * stand-in fill file (stubs/ad-fill.properties, or the file that -Dstubs.adfill names) loads.
 */
public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(config.appId)) callback.fail(4000, "appId missing");
            else callback.success();
        });
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    /** The fill file's entry for an id ("eCPM,firmId"), or null when the id is not listed. */
    static String fill(String id) {
        String path = System.getProperty("stubs.adfill",
                System.getProperty("stubs.dir", "stubs") + "/ad-fill.properties");
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            p.load(in);
        } catch (Exception e) {
            return null;
        }
        return id == null ? null : p.getProperty(id);
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }
}
