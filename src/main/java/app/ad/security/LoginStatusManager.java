package app.ad.security;

import app.ad.report.DataUploader;

import com.dortatra.appssysdk.DortatraSdk;
import com.netease.mobsec.WatchMan;

/** Asks the SDK server for the user's status of one type (login, active, cash). */
public class LoginStatusManager {
    private static final LoginStatusManager INSTANCE = new LoginStatusManager();

    public static LoginStatusManager getInstance() {
        return INSTANCE;
    }

    /** cb hears normal for status 0, observe for 10 and ban for any other. */
    public void checkStatus(String type, String token, DortatraSdk.StatusCallback cb) {
        WatchMan.getToken(new StatusRequest(this, type, token, value -> {
            switch (Integer.parseInt(value)) {
                case 0:
                    cb.normal();
                    break;
                case 10:
                    cb.observe();
                    break;
                default:
                    cb.ban();
            }
        }));
    }

    /**
     * Hands cb the server's status for the user as a string. When the server can't be asked it
     * hands on "-1": the callers map that to ban, and checkUserLogin's cached status keeps meaning
     * "not asked yet", so the next check asks again.
     */
    void queryStatus(String type, String userToken, String securityToken, DortatraSdk.CallBack cb) {
        DataUploader uploader = DataUploader.getInstance();
        uploader.send(uploader.request("status").addParam("user_id", userToken)
                .addParam("type", type).addParam("security_token", securityToken),
                data -> cb.func(data == null ? "-1" : String.valueOf(data.optInt("status", -1))));
    }
}
