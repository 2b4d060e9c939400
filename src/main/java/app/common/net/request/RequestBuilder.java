/*
 * Builds JSON POST requests for OkHttp and sends them. Callers set the URL, add parameters and
 * flags, then call build, which serializes the params as plain, signed or encrypted JSON, stores
 * the Request on the builder and returns a CallRequest. enqueue sends whatever request the builder
 * currently holds, so build must run first, and a later build changes what an earlier CallRequest
 * sends.
 */
package app.common.net.request;

import android.text.TextUtils;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.springframework.util.DigestUtils;

import app.ad.prefs.CommonUtils;
import app.ad.prefs.http.HttpClientHolder;

/*
 * 请求构造器
 */
public class RequestBuilder extends HttpRequest{

 
    public RequestBuilder setUrl(String url) {
        // A null or empty URL is ignored and the previous value is kept.
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        }
        return this;
    }

    public CallRequest build() {
        String json;


        Log.d("TAG", "build: " + this.encrypted);
        // Encryption takes priority, so the signed flag is ignored whenever encrypted is true.
        if (!this.encrypted) {
            // 开启签名
            if (this.signed) {
                StringBuilder sb = new StringBuilder("YOUR_SIGN_KEY");
                // A TreeMap sorts the keys so the signature string has a fixed order; keys must be
                // mutually comparable, for example all strings, or TreeMap throws
                // ClassCastException.
                if (!(this.params instanceof TreeMap)) {
                    this.params = new TreeMap<>(this.params);
                }
                // Unix seconds. The timestamp and nonce are added before hashing, so the signature
                // covers them.
                this.params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000L));

                //noinspection SpellCheckingInspection
                char[] nonceChars = new char[16];
                for (int i = 0; i < nonceChars.length; i++) {
                    // The bound of 62 equals the alphabet length, so each of the 16 characters is
                    // picked uniformly from it.
                    nonceChars[i] = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(CommonUtils.random.nextInt(62));
                }
                String nonceString = new String(nonceChars);
                this.params.put("nonce", nonceString);

                // Appends the keys in sorted order, producing text like prefix +
                // "a=1&nonce=xyz&timestamp=1700&".
                for (Object key: this.params.keySet()) {
                    sb.append(key);
                    sb.append("=");
                    sb.append(this.params.get(key));
                    sb.append("&");
                }
                // Removes the trailing "&"; timestamp and nonce are always present, so at least
                // one exists.
                sb.delete(sb.length() - 1, sb.length());

                String signature = DigestUtils.md5DigestAsHex(sb.toString().getBytes());

                // The signature is added after hashing, so it is not part of its own input.
                this.params.put("sign", signature);

                json = new JSONObject(this.params).toString();
            }else {
                json = new JSONObject(this.params).toString();
            }

        } else {
            // The body becomes the {"traceid":...,"data":...} envelope produced by netEncrypt.
            json = CommonUtils.netEncrypt(new JSONObject(this.params).toString());
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        this.request = new Request.Builder()
                .url(this.url)
                .post(body)
                .build();
        return new CallRequest();
    }

    public RequestBuilder addParam(Object key, Object value) {
        // A LinkedHashMap keeps insertion order for unsigned bodies; signing later re-sorts the
        // keys.
        if (this.params == null) {
            this.params = new LinkedHashMap<>();
        }
        this.params.put(key, value);
        return this;
    }

    public class CallRequest extends HttpRequest.Options {

        public void enqueue(Callback callback) {
            // The client is created on first send with a 15-second connect timeout and reused for
            // later requests.
            if (HttpClientHolder.instance.client == null) {
                HttpClientHolder.instance.client = new OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .build();
            }
            HttpClientHolder.instance.client
                    .newCall(RequestBuilder.this.request)
                    .enqueue(callback);
        }
    }
}
