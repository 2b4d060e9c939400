/*
 * Drives the launcher Activity through a whole game session via PridanoPlatform's static calls and
 * reads the results back: JS callbacks from the Cocos2dxJavascriptJavaBridge log tag, analytics
 * from the MobclickAgent tag, and uploads from the test server. The steps depend on order. The
 * permission grant comes before ads are ready. The first video finishes, the second is clicked and
 * closed early, and the third is closed before it starts. A recreated Activity must keep the first
 * run's marker and login.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;

import app.ad.view.NativeAdManager;
import app.ad.view.RewardVideoManager;

import com.anythink.core.api.ATAdInfo;

import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;
import testsupport.TestSupport;

/**
 * The app's start, as README's start command runs it: the launcher Activity under Robolectric with
 * the SDK server stand-in, then the game script's calls, each JS callback printed as it is made.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void gameScriptRunsThroughTheBridge() throws Exception {
        SdkServer server = TestSupport.server();
        // A fixed ANDROID_ID, which the user_login upload is later required to contain.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d6e7f");
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();

        // First run: the marker is written and the phone-state permission asked.
        PridanoPlatform.initPrivacy();
        // initPrivacy writes this marker, and the recreated start below relies on it still being
        // there.
        assertEquals("123", PridanoPlatform.readFile("readPhoneState"));
        // Request code 1, the same code used to answer the request below.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        TestSupport.await(() -> !NativeAdManager.instances.isEmpty() && RewardVideoManager.instances.get("D").ready);

        PridanoPlatform.login();
        String login = awaitJs("loginCB");
        // The openId is dortatra_ followed by word characters; the whole string is kept to compare
        // with the second run's login.
        assertTrue(login, login.matches("nativeSdk\\.loginCB\\(0,\\{openId:'dortatra_\\w+'\\}\\);"));

        PridanoPlatform.showVideo("coin");
        assertEquals("nativeSdk.showVideoCB(0,'视频播放完成');", awaitJs("showVideoCB"));
        // The next video is tapped, then closed by the player before its end.
        TestSupport.await(() -> RewardVideoManager.instances.get("D").ready);
        PridanoPlatform.showVideo("coin");
        View close = TestSupport.control(activity, "关闭");
        ((View) close.getParent()).performClick();
        close.performClick();
        // Waiting for the click upload makes sure the click was counted before the result is read.
        TestSupport.await(() -> server.received("reward_count").stream().anyMatch(body -> body.contains("rv_click")));
        // Matches "showVideoCB(1" because the log still holds the first video's code-0 callback,
        // which plain "showVideoCB" would find first.
        assertEquals("nativeSdk.showVideoCB(1,'视频播放未完成');", awaitJs("showVideoCB(1"));
        // A close that comes before the play has started is not a finished video either.
        TestSupport.await(() -> RewardVideoManager.instances.get("D").ready);
        // Clearing the log means awaitJs below can only match this video's callback.
        ShadowLog.clear();
        PridanoPlatform.showVideo("coin");
        // Calls the loaded ad's listener directly with an empty ATAdInfo, so the close reaches the
        // SDK before any play-start.
        RewardVideoManager.instances.get("D").listener.onRewardedVideoAdClosed(new ATAdInfo());
        assertEquals("nativeSdk.showVideoCB(1,'视频播放未完成');", awaitJs("showVideoCB"));
        TestSupport.control(activity, "关闭").performClick();

        PridanoPlatform.onEvent("level_end", "{\"level\":3,\"win\":true}");
        // Malformed JSON; the assertion below requires that nothing naming it reaches the
        // analytics log.
        PridanoPlatform.onEvent("broken", "{level:");
        String events = logs("MobclickAgent");
        // Only the first level_end line is checked; orElse("") makes the assertion fail and print
        // the whole log instead of throwing.
        String event = events.lines().filter(line -> line.contains("level_end")).findFirst().orElse("");
        System.out.println("Analytics: " + event);
        assertTrue(events, event.contains("level=3") && event.contains("win=true"));
        assertTrue(events, !events.contains("broken"));

        PridanoPlatform.enterGame();
        TestSupport.await(() -> server.received("user_login").stream().anyMatch(body -> body.contains("5e1f0a2b3c4d6e7f")));
        PridanoPlatform.vibrate(30);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The vibrator's shadow records the duration that was requested, in milliseconds.
        assertEquals(30, shadowOf(vibrator).getMilliseconds());

        // A later start: the Activity is made anew, the marker stands, so no permission is asked.
        controller.recreate();
        AppActivity again = controller.get();
        // Counts config requests so far, so the wait below proves that the recreated start fetched
        // the config again.
        int configs = server.received("config").size();
        PridanoPlatform.initPrivacy();
        // No permission request on the new Activity, because the marker from the first run is
        // still present.
        assertNull(shadowOf(again).getLastRequestedPermission());
        TestSupport.await(() -> server.received("config").size() > configs);
        // Cleared so awaitJs sees only the new loginCB; an equal string shows the same openId
        // after the restart.
        ShadowLog.clear();
        PridanoPlatform.login();
        assertEquals(login, awaitJs("loginCB"));
    }

    /**
     * Polls the bridge log for the first message containing callback, running the looper between
     * polls, and fails after thirty seconds.
     */
    private static String awaitJs(String callback) {
        Supplier<String> js = () -> ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").stream()
                .map(log -> log.msg).filter(msg -> msg.contains(callback)).findFirst().orElse(null);
        TestSupport.await(() -> js.get() != null);
        assertNotNull(js.get());
        return js.get();
    }

    /**
     * Joins every message of the tag, one per line, so a failed assertion prints them all.
     */
    private static String logs(String tag) {
        StringBuilder all = new StringBuilder();
        ShadowLog.getLogsForTag(tag).forEach(log -> all.append(log.msg).append('\n'));
        return all.toString();
    }
}
