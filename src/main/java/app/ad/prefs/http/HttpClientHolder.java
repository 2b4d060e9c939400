/*
 * A single mutable client field, null until something assigns it.
 */
package app.ad.prefs.http;

import okhttp3.OkHttpClient;

/*
 * 共用的 OkHttpClient，由 RequestBuilder 在首次请求时创建
 */
public class HttpClientHolder {
    public static final HttpClientHolder instance = new HttpClientHolder();
    public OkHttpClient client;
}
