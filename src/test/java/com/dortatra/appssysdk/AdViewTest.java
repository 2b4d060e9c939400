/*
 * Robolectric test of the native and banner ads that are placed in the Activity's content view. It
 * writes its own fill file, shows the native ad and checks that its title view appears and then
 * goes away on hide. It then shows a banner, checks that the banner is pinned to the bottom and
 * that hiding it removes the view and adds a close event. Last, it empties the fill and checks
 * that a banner request yields only an error and adds no view.
 */
package com.dortatra.appssysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ad.view.NativeAdManager;

import com.anythink.banner.api.ATBannerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Looks only at direct children of content and returns the first ATBannerView, or null when
     * there is none.
     */
    private static View banner(ViewGroup content) {
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ATBannerView) return content.getChildAt(i);
        }
        return null;
    }

    @Test
    public void nativeAndBannerShowAtTheBottomAndHideAgain() throws Exception {
        File fill = tmp.newFile();
        // The fill lists one native slot and two banner slots. banner_b has 25 as its first figure
        // and banner_a has 10, and the assertion below expects banner_b to be shown.
        Files.writeString(fill.toPath(), "native_a=20,8\nbanner_a=10,15\nbanner_b=25,8\n");
        System.setProperty("stubs.adfill", fill.getPath());
        Activity activity = Heard.startSdk();
        ViewGroup content = activity.findViewById(android.R.id.content);
        TestSupport.await(() -> NativeAdManager.instances.size() == 1 && NativeAdManager.instances.get("A").ready);

        Heard nativeAd = new Heard();
        DortatraSdk.showNativeAd(activity, nativeAd);
        assertEquals(List.of("show:native_a"), nativeAd.await("show").events);
        TextView title = content.findViewById(R.id.native_ad_title);
        assertEquals("native_a", title.getText().toString());
        DortatraSdk.hideNativeAd();
        // Idling the main looper lets any main-thread work queued by hideNativeAd run before the
        // check that the title view is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(content.findViewById(R.id.native_ad_title));

        Heard bannerAd = new Heard();
        DortatraSdk.showBannerAd(activity, bannerAd);
        assertEquals(List.of("show:banner_b"), bannerAd.await("show").events);
        // The banner must be a FrameLayout child of content with BOTTOM gravity.
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner(content).getLayoutParams()).gravity);
        DortatraSdk.hideBannerAd(activity);
        // No looper idle is done here, so the banner view must already be detached when
        // hideBannerAd returns.
        assertNull(banner(content));
        // Hiding adds a close event after the show event on the same listener.
        assertEquals(List.of("show:banner_b", "close"), bannerAd.events);

        // An empty fill leaves no banner to load, so the next request can only fail.
        Files.writeString(fill.toPath(), "");
        Heard none = new Heard();
        DortatraSdk.showBannerAd(activity, none);
        assertEquals(List.of("error"), none.await("error").events);
        assertNull(banner(content));
    }
}
