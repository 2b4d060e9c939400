package app.ad.report;

import app.ad.config.AppConfig;
import app.ad.prefs.KvStore;
import app.common.net.request.RequestBuilder;

import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.dortatra.appssysdk.DortatraSdk;
import com.dortatra.appssysdk.topon.SyAdManager;

import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Uploads to the SDK server: device, user, ad and online-time data, each a plain JSON POST that
 * carries what identifies the device and the user.
 */
public class DataUploader {
    private static final String TAG = "DataUploader";
    private static final String URL = "http://sdk-api.example:81/api/sdk/";
    private static final DataUploader INSTANCE = new DataUploader();
    /** When the app was last resumed, as formatDate gives it. */
    public String startTime;
    /** When online time was last uploaded (or the SDK started), in Unix seconds. */
    public long lastUploadTime;

    public static DataUploader getInstance() {
        return INSTANCE;
    }

    /** How many times the named upload has gone through on this device. */
    public int getUploadCount(String name) {
        return (Integer) KvStore.getValue("upload_count_" + name, 0);
    }

    /** FIRST (once per device, counted as initDevice when it succeeds) or SECOND. */
    public void postDeviceData(String stage) {
        send(request("device").addParam("stage", stage).addParam("brand", Build.BRAND)
                .addParam("model", Build.MODEL).addParam("os_version", Build.VERSION.RELEASE)
                .addParam("sdk_version", DortatraSdk.getVeisionName()), data -> {
            if (data != null && "FIRST".equals(stage)) {
                synchronized (this) {
                    KvStore.putValue("upload_count_initDevice", getUploadCount("initDevice") + 1);
                }
            }
        });
    }

    public void postUserInfo() {
        send(request("user_info").addParam("game", AppConfig.game)
                .addParam("user_data", AppConfig.splashUserData), null);
    }

    /** Asks the server whether the user's IP is banned; the answer is only logged. */
    public void checkBanUserIp() {
        send(request("ban_ip"), data -> SyAdManager.logDebug(TAG, "checkBanUserIp: " + data));
    }

    public void postUserLogin() {
        send(request("user_login").addParam("login_time", formatDate(new Date())), null);
    }

    public void postUserPlay(double ecpm) {
        send(request("user_play").addParam("ecpm", ecpm), null);
    }

    public void uploadAdEcpmV2(String type, String ecpm) {
        send(request("ad_ecpm").addParam("ad_type", type).addParam("ecpm", ecpm), null);
    }

    public void uploadDailyEcpm(int networkFirmId, String kind, int ecpm) {
        send(request("daily_ecpm").addParam("network_firm_id", networkFirmId)
                .addParam("kind", kind).addParam("ecpm", ecpm), null);
    }

    public void reportRewardCount(String event, int n) {
        send(request("reward_count").addParam("event", event).addParam("count", n), null);
    }

    public void postFirstStartEcpm(int ecpm) {
        send(request("first_ecpm").addParam("ecpm", ecpm), null);
    }

    /** Hands cb the user's conversion channel as the server holds it, "" if it holds none. */
    public void queryConversionChannel(DortatraSdk.CallBack cb) {
        send(request("channel"), data -> cb.func(data == null ? "" : data.optString("channel")));
    }

    /** Uploads the time online since the last upload. */
    public void recordOnlineTime() {
        Date now = new Date();
        long seconds = toUnixSeconds(now);
        send(request("online_time").addParam("start_time", startTime)
                .addParam("end_time", formatDate(now))
                .addParam("online_seconds", seconds - lastUploadTime), null);
        lastUploadTime = seconds;
    }

    public String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    public long toUnixSeconds(Date date) {
        return date.getTime() / 1000L;
    }

    /** A POST to the named endpoint with the device's and the user's ids. */
    public RequestBuilder request(String name) {
        return new RequestBuilder().setUrl(URL + name)
                .addParam("game_key", AppConfig.gameKey)
                .addParam("channel", AppConfig.channel)
                .addParam("android_id", AppConfig.androidId)
                .addParam("oaid", AppConfig.oaid)
                .addParam("imei", AppConfig.imei)
                .addParam("user_id", AppConfig.getUserToken());
    }

    /** Sends the request; onData, if given, hears the answer's data, or null when it failed. */
    public void send(RequestBuilder request, Consumer<JSONObject> onData) {
        request.build().enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.e(TAG, "upload failed: " + call.request().url(), e);
                if (onData != null) {
                    onData.accept(null);
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String body = response.body().string();
                SyAdManager.logDebug(TAG, call.request().url() + " -> " + body);
                JSONObject data = null;
                try {
                    data = response.isSuccessful() ? new JSONObject(body).getJSONObject("data") : null;
                } catch (Exception e) {
                    Log.e(TAG, "bad answer: " + body, e);
                }
                if (onData != null) {
                    onData.accept(data);
                }
            }
        });
    }
}
