/*
 * Thin wrapper over Android Base64: encode returns one line with no line breaks, and decode reads
 * the string's UTF-8 bytes with default flags.
 */
package app.ad.prefs;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String data) throws UnsupportedEncodingException {
        return Base64.decode(data.getBytes("UTF-8"), Base64.DEFAULT);
    }
}
