package app.ad.prefs;

import org.springframework.util.DigestUtils;

import java.nio.charset.StandardCharsets;

/*
 * 响应数据的 AES 密钥：traceid 的 MD5 十六进制串的前 16 位
 */
public class KeyProvider {

    public static String getKey(String traceid) {
        return DigestUtils.md5DigestAsHex(traceid.getBytes(StandardCharsets.UTF_8)).substring(0, 16);
    }
}
