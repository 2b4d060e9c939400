/*
 * Tests the splash screen. showSplashAd starts SplashActivity, which asks for the phone-state
 * permission and then loads its slots from a fill file that each test writes. start writes that
 * fill, points the stubs.adfill property at it, inits the SDK, calls showSplashAd and builds the
 * activity from the intent that call started. answer replies to the permission request and checks
 * that exactly one load of five slots happened. Methods run in name order, and heard collects what
 * the splash listener reports.
 */
package com.dortatra.appssysdk.topon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortatra.appssysdk.DortatraSdk;
import com.dortatra.appssysdk.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SplashActivityTest {
    private static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test method, so each test starts with an empty list.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final DortatraSdk.SplashAdShowListener listener = new DortatraSdk.SplashAdShowListener() {
        @Override public void onShowError(String msg) { heard.add("error"); }
        @Override public void onSplashAdLoaded() { heard.add("loaded"); }
    };

    /** Inits the SDK against the server stand-in with the given fill, then starts the splash. */
    private SplashActivity start(String fill, Integer layout) throws Exception {
        // Each call writes a new temp file, and the system property is pointed at the latest one.
        File file = File.createTempFile("ad-fill", ".properties");
        Files.writeString(file.toPath(), fill);
        System.setProperty("stubs.adfill", file.getPath());
        TestSupport.server();
        List<String> init = new CopyOnWriteArrayList<>();
        DortatraSdk.init(app, "demo", "tt", new DortatraSdk.SyConfigInitListener() {
            @Override public void fail(String msg) { init.add("fail " + msg); }
            @Override public void success() { init.add("success"); }
        });
        // Waits for either success or fail, so start goes on even if init fails.
        TestSupport.await(() -> !init.isEmpty());
        DortatraSdk.showSplashAd(app, layout, listener);
        // With an always-true condition, await skips its loop and only idles the main looper once,
        // so the Activity start posted by showSplashAd is recorded before it is read.
        TestSupport.await(() -> true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Building from the recorded intent gives SplashActivity the same extras that showSplashAd
        // put in it.
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** Waits for the listener, then a little longer, so that a second load would be counted too. */
    private void answer(SplashActivity activity, int result) throws Exception {
        // Request code 1 with the phone-state permission and one result; each caller expects a
        // single load whatever the result.
        activity.onRequestPermissionsResult(1, PHONE, new int[] {result});
        TestSupport.await(() -> !heard.isEmpty());
        // The sleep and the second idle give a duplicate load time to show up in loadedCount
        // before it is checked.
        Thread.sleep(300);
        TestSupport.await(() -> true);
        // Five slots per load, so a count of 10 would mean the splash loaded twice.
        assertEquals("one load of five slots", 5, activity.loadedCount.get());
    }

    /** Runs first (the methods run in name order), before any init has fetched the config. */
    @Test
    public void aSplashWithNoConfigInTimeReportsTheError() {
        // No init has run in this class yet, so showSplashAd must fail through the listener and
        // start no Activity.
        DortatraSdk.absentSplashInitUserData("u1");
        DortatraSdk.showSplashAd(app, null, listener);
        TestSupport.await(() -> !heard.isEmpty());
        assertEquals(List.of("error"), heard);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anInterruptedPermissionRequestStillLoads() throws Exception {
        SplashActivity activity = start("splash_a=0,15\n", null);
        // Empty permission and result arrays, as when a request is cut short, still lead to a
        // load.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        TestSupport.await(() -> !heard.isEmpty());
        assertEquals(List.of("loaded"), heard);
    }

    @Test
    public void twoListedShowsTheFirstInOrderOverThePlaceholder() throws Exception {
        // The layout passed to showSplashAd is shown as a placeholder while loading;
        // simple_list_item_1 supplies the text1 view looked up below.
        SplashActivity activity = start("splash_b=0,15\nsplash_d=0,15\n", android.R.layout.simple_list_item_1);
        assertNotNull("placeholder while loading", activity.findViewById(android.R.id.text1));
        shadowOf(app).grantPermissions(PHONE);
        answer(activity, PackageManager.PERMISSION_GRANTED);

        assertEquals(List.of("loaded"), heard);
        assertNull("placeholder removed", activity.findViewById(android.R.id.text1));
        ViewGroup container = activity.findViewById(R.id.splash_container);
        assertEquals(1, container.getChildCount());
        View ad = container.getChildAt(0);
        // The ad view's first child shows its placement id, so splash_b, listed first, won over
        // splash_d.
        assertEquals("splash_b", ((TextView) ((ViewGroup) ad).getChildAt(0)).getText().toString());
        ad.performClick();
        assertTrue("a tap ends the splash", activity.isFinishing());
    }

    @Test
    public void theSkipControlEndsTheSplash() throws Exception {
        SplashActivity activity = start("splash_a=0,15\n", null);
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertFalse(activity.isFinishing());
        // Finishing waits for this tap; the assertion above shows the loaded splash does not end
        // by itself.
        TestSupport.control(activity, "跳过").performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noneListedReportsTheErrorAndFinishes() throws Exception {
        // Only a reward placement is listed, so no splash slot can fill.
        SplashActivity activity = start("reward_a=120,15\n", null);
        answer(activity, PackageManager.PERMISSION_DENIED);

        assertEquals(List.of("error"), heard);
        assertTrue(activity.isFinishing());
    }
}
