package app.ad.security;

import android.util.Log;

import com.netease.mobsec.InitCallback;

/** The anti-fraud service's init callback: logs the result for the manager's status checks. */
public class WatchManListener implements InitCallback {
    public WatchManListener(LoginStatusManager manager) {
    }

    @Override
    public void onResult(int code, String msg) {
        Log.i("WatchManListener", "anti-fraud init: " + code + " " + msg);
    }
}
