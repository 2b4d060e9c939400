/*
 * Removes the native view held by a NativeAdManager from its parent and drops the reference, so
 * running it again does nothing.
 */
package app.ad.view;

import android.view.ViewGroup;

/** Takes a native ad's view off the screen. */
public class HideNativeAdTask implements Runnable {
    public final NativeAdManager manager;

    public HideNativeAdTask(NativeAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (manager.adView != null && manager.adView.getParent() != null) {
            ((ViewGroup) manager.adView.getParent()).removeView(manager.adView);
        }
        manager.adView = null;
    }
}
