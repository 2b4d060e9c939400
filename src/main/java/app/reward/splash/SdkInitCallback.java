/*
 * Logs the result of the ad SDK's initialization, including the failure code and message when it
 * fails.
 */
package app.reward.splash;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdSdk;

public class SdkInitCallback implements TTAdSdk.InitCallback {
        @Override
        public void fail(int code, String msg) {
            Log.i("TTAdManagerHolder", "fail:  code = " + code + " msg = " + msg);
        }

        @Override
        public void success() {
            Log.i("TTAdManagerHolder", "success: ");
        }
    }
