package com.anythink.core.api;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;
import java.util.function.Consumer;

/**
 * Stand-in for the AnyThink (TopOn) ad network SDK, not the real one: the network's side of every
 * format. A load reads the fill file anew (stubs/ad-fill.properties, or the file the stubs.adfill
 * property names): a listed placement loads with its "eCPM,networkFirmId", an unlisted one fails.
 * Every answer is posted to the main thread, as the network's would be. A shown full-screen ad
 * stays on screen for its video's length; the user can tap it (a click) or close it early.
 */
public final class AdFill {
    static final String TAG = "AnyThinkStandIn";
    /** How long a full-screen ad's video plays before its end. */
    static final long VIDEO_MS = 3000;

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
     * Plays a full-screen ad as the network's player would: its view (a black panel with a
     * "关闭" control) covers the activity and start runs. The video lasts VIDEO_MS on the main
     * looper; at its end, end runs, the view goes and close runs. A tap on the panel runs click;
     * the close control ends it early: the view goes and only close runs.
     */
    public static void play(Activity activity, Runnable start, Runnable click, Runnable end, Runnable close) {
        Handler main = new Handler(Looper.getMainLooper());
        FrameLayout panel = new FrameLayout(activity);
        panel.setBackgroundColor(Color.BLACK);
        panel.setOnClickListener(v -> click.run());
        View closer = control(panel, "关闭");
        Runnable leave = () -> {
            if (panel.getParent() != null) {
                ((ViewGroup) panel.getParent()).removeView(panel);
                close.run();
            }
        };
        Runnable toEnd = () -> {
            end.run();
            leave.run();
        };
        closer.setOnClickListener(v -> {
            main.removeCallbacks(toEnd);
            leave.run();
        });
        main.post(() -> {
            activity.addContentView(panel, new ViewGroup.LayoutParams(-1, -1));
            start.run();
            main.postDelayed(toEnd, VIDEO_MS);
        });
    }

    /** Adds a control to an ad's panel: its word in white, at the top right. */
    public static View control(FrameLayout panel, String word) {
        TextView control = new TextView(panel.getContext());
        control.setText(word);
        control.setTextColor(Color.WHITE);
        control.setTextSize(20);
        control.setPadding(32, 32, 32, 32);
        panel.addView(control, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        return control;
    }

    static void log(String message) {
        if (ATSDK.debug) {
            Log.d(TAG, message);
        }
    }
}
