package com.anythink.core.api;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;
import java.util.function.Consumer;

/**
 * Stand-in for the AnyThink (TopOn) ad network SDK, not the real one: the network's side of every
 * format. A load reads the fill file anew (stubs/ad-fill.properties, or the file the stubs.adfill
 * property names): a listed placement loads with its "eCPM,networkFirmId", an unlisted one fails.
 * Every answer is posted to the main thread, as the network's would be.
 */
public final class AdFill {
    static final String TAG = "AnyThinkStandIn";

    private AdFill() {}

    static String file() {
        return System.getProperty("stubs.adfill", System.getProperty("stubs.dir", "stubs") + "/ad-fill.properties");
    }

    /** Loads the placement: loaded hears its ad, failed hears why not, both on the main thread. */
    public static void load(String placementId, Consumer<ATAdInfo> loaded, Consumer<AdError> failed) {
        String line = entry(placementId);
        if (line == null) {
            AdError error = AdError.of("4001", "no fill for placement " + placementId);
            log(placementId + ": " + error);
            post(() -> failed.accept(error));
            return;
        }
        String[] parts = line.split(",");
        ATAdInfo info = new ATAdInfo();
        info.placementId = placementId;
        info.ecpm = Double.parseDouble(parts[0].trim());
        info.networkFirmId = Integer.parseInt(parts[1].trim());
        log("loaded " + info);
        post(() -> loaded.accept(info));
    }

    /** The fill file's entry for an id ("eCPM,networkFirmId"), or null when the id is not listed. */
    public static String entry(String id) {
        Properties fill = new Properties();
        try (Reader in = new FileReader(file())) {
            fill.load(in);
        } catch (IOException e) {
            Log.w(TAG, "fill file " + file(), e);
        }
        return id == null ? null : fill.getProperty(id);
    }

    /** The error a show of a placement with no loaded ad answers. */
    public static AdError notReady(String placementId) {
        return AdError.of("4002", "no ad loaded for placement " + placementId);
    }

    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /**
     * Plays a full-screen ad to its end: a solid view covers the activity while the steps run in
     * turn on the main thread, and goes before the last one (the close).
     */
    public static void play(Activity activity, Runnable... steps) {
        View cover = new View(activity);
        cover.setBackgroundColor(Color.BLACK);
        post(() -> activity.addContentView(cover, new ViewGroup.LayoutParams(-1, -1)));
        for (int i = 0; i < steps.length; i++) {
            if (i == steps.length - 1) {
                post(() -> ((ViewGroup) cover.getParent()).removeView(cover));
            }
            post(steps[i]);
        }
    }

    static void log(String message) {
        if (ATSDK.debug) {
            Log.d(TAG, message);
        }
    }
}
