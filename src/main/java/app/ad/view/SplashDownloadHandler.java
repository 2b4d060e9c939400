/*
 * Logs the download events that the splash ad's app download reports under the SplashActivity tag,
 * and changes no state.
 */
package app.ad.view;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.dortatra.appssysdk.topon.SplashActivity;
import com.dortatra.appssysdk.topon.SyAdManager;

/** The splash download ad's download listener: it only logs. */
public class SplashDownloadHandler implements TTAppDownloadListener {
    public final SplashActivity activity;

    public SplashDownloadHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIdle() {
        SyAdManager.logDebug("SplashActivity", "download idle");
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        // totalBytes is left out of the log line. Only the file name and the app name are written.
        SyAdManager.logDebug("SplashActivity", "download finished: " + fileName + " " + appName);
    }
}
