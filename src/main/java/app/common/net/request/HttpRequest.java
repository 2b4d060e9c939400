/*
 * Holds the mutable state shared by request builders: the target URL, the parameters, the built
 * OkHttp request, and the flags that choose encryption or signing.
 */
package app.common.net.request;

import java.util.Map;

import okhttp3.Request;

public abstract class HttpRequest {
    public String url;
    public Map<Object, Object> params;
    public Request request;
    public boolean encrypted = false;
    public boolean signed = false;


    public class Options {

    }
}
