package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/** Runs the main looper while the SDK's background threads work. */
public final class TestSupport {
    private TestSupport() {}

    /**
     * Runs the main looper until done holds, failing after thirty seconds. Its clock moves 100 ms a
     * step, ten times real time, so that an ad's video plays out quickly.
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the control that shows word on the activity's screen (an ad's close or skip). */
    public static View control(Activity activity, String word) {
        ArrayList<View> found = new ArrayList<>();
        await(() -> {
            activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        return found.get(0);
    }

    public static SdkServer server() throws Exception {
        return SdkServer.start(81);
    }
}
