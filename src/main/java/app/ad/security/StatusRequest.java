package app.ad.security;

import android.util.Log;

import com.dortatra.appssysdk.DortatraSdk;
import com.netease.mobsec.GetTokenCallback;

/** Waits for the anti-fraud token, then has the manager ask for the user's status of one type. */
public class StatusRequest implements GetTokenCallback {
    private final LoginStatusManager manager;
    private final String type;
    private final String userToken;
    private final DortatraSdk.CallBack callBack;

    public StatusRequest(LoginStatusManager manager, String type, String userToken, DortatraSdk.CallBack callBack) {
        this.manager = manager;
        this.type = type;
        this.userToken = userToken;
        this.callBack = callBack;
    }

    @Override
    public void onResult(int code, String token) {
        Log.d("StatusRequest", type + ": anti-fraud token " + code);
        manager.queryStatus(type, userToken, token, callBack);
    }
}
