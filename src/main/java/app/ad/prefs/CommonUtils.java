/*
 * Helper routines for the SDK's ad and network code: building ad error objects through reflection,
 * unwrapping server responses, encrypting request bodies and converting numbers and platform ids.
 * Outgoing payloads go through netEncrypt, which AES-encrypts the data with a fresh UUID seed and
 * RSA-encrypts that seed. Incoming responses are parsed as a JSON envelope whose code must be 0
 * before the data field is used or passed to netDecrypt. The shared SecureRandom is also used by
 * RequestBuilder for signature nonces.
 */
package app.ad.prefs;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.anythink.core.api.AdError;
import com.dortatra.appssysdk.topon.SyAdManager;

import java.lang.reflect.Constructor;
import java.security.Key;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;


public class CommonUtils {

    /**
     * Shared across classes; RequestBuilder draws the characters of its signing nonce from this
     * instance.
     */
    public static final Random random = new SecureRandom();

    // AdError 的构造方法不可见，通过反射创建
    public static AdError createAdError(String code, String platformCode, String platformMessage, String desc) {

        // Any reflection failure, such as a missing constructor or denied access, is swallowed and
        // the method returns null, so callers must check for null.
        try {
            Constructor<AdError> constructor = AdError.class.getDeclaredConstructor(String.class, String.class, String.class, String.class);
            constructor.setAccessible(true);
            return constructor.newInstance(code, platformCode, platformMessage, desc);

        } catch (Exception e) {
        }
        return null;
    }


    public static String getDecryptedData(String jsonEncryptedString) {

        // The cast assumes a top-level JSON object; a JSON array input fails with a
        // ClassCastException that is not caught here.
        Map<String, Object> parse = (Map<String, Object>) JSON.parse(jsonEncryptedString); //解析外层json

        Log.d("CommonUtils", "getNetDecryptData: " + parse);
        // A missing code goes to the else branch, and a non-numeric code throws
        // NumberFormatException. On success, traceid is used to obtain the key and data is the AES
        // ciphertext.
        if (parse.get("code") != null && Integer.parseInt(parse.get("code").toString()) == 0) {  //判断code是否正确
            String obj = CommonUtils.netDecrypt((String) parse.get("traceid"), (String) parse.get("data")); //解密内层数据

            Log.d("CommonUtils", "getNetDecryptData: " + "data" + obj); //打印解析后的内容

            return obj;

        } else {
            // Returns the literal text "null", not a null reference, which is the same failure
            // value netDecrypt uses.
            return "null";
        }

    }

    public static Map<String, Object> getDecryptedMap(String jsonEncryptedString) {

        Map<String, Object> parse = (Map<String, Object>) JSON.parse(jsonEncryptedString); //解析外层json

        Log.d("CommonUtils", "getNetDecryptData: " + parse);

        // Unlike getDecryptedData, a missing code returns a null map here rather than the text
        // "null".
        if (parse.get("code") == null) {
            return null;
        }
        if (Integer.parseInt(parse.get("code").toString()) == 0) {  //判断code是否正确
            String obj = CommonUtils.netDecrypt((String) parse.get("traceid"), (String) parse.get("data")); //解密内层数据

            Log.d("CommonUtils", "getNetDecryptData: " + "data" + obj); //打印解析后的内容

            return (Map<String, Object>) JSON.parse(obj); //解析内层json

        } else {
            return null;
        }

    }

    /**
     * Every failure path returns an empty mutable map instead of null. For example, {"code":1}
     * gives an empty map, {"code":0} without data gives an empty map, and a missing code throws
     * NullPointerException, which is caught here.
     */
    public static Map<String, Object> getHttpData(String responseContent) {
        Map<String, Object> result;
        try {
            result = (Map<String, Object>) JSON.parse(responseContent);
            int code = Integer.parseInt(result.get("code").toString());
            if (code == 0) {
                // The cast assumes data is a JSON object; a string value throws
                // ClassCastException, which falls into the catch.
                result = (Map<String, Object>) result.get("data");
                if (result == null) {
                    result = new HashMap<>();
                }
            } else {
                SyAdManager.logDebug("CommonUtils" , "getHttpData" + " data is null " + " result:" + responseContent + "code: " + code);

                result = new HashMap<>();
            }
        } catch (Exception e) {
            SyAdManager.logDebug("CommonUtils", "getHttpData  Exception: " + e);
            result = new HashMap<>();
        }

        return result;
    }


    /**
     * 解析服务器响应的数据
     *
     * @param responseContent 服务器返回的数据
     * @return data 字段的内容
     */
    public static Map parseDataMap(String responseContent) {
        try {
            // Follows the same contract as getHttpData but returns a raw Map and logs nothing for
            // a non-zero code.
            Map parse = (Map) JSON.parse(responseContent);
            if (Integer.parseInt(parse.get("code").toString()) == 0) {
                Map<String, Object> data = (Map<String, Object>) parse.get("data");
                if (data == null) {
                    data = new HashMap<>();
                }
                return data;
            } else {
                return new HashMap<>();
            }
        } catch (Exception e) {
            SyAdManager.logDebug("CommonUtils", "getHttpData  Exception: " + e);
            return new HashMap<>();
        }
    }


    /**
     * 加密请求数据，返回包含 traceid 和 data 字段的 json
     */
    public static String netEncrypt(String data) {
        String encrypt;
        String content;
        String traceid;
        try {
            //1. 用随机 UUID 作为密钥加密数据，获得data字段的值
            String seed = UUID.randomUUID().toString();
            content = SyAdManager.aesEncrypt(seed, data);
            //2.使用RSA.ECB.PKCS1Padding加密算法，用固定公钥对seed加密，获得traceid字段的值
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            byte[] seedBytes = seed.getBytes();
            String publicKeyStr = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDVcKcxYRO3tSh0aVUbPiEEXm2aCChojAPr0JReEWM3V2kYRbT8031jQh/Lr0hQjz3xDS7DZ0ViF3TRdEBdPzOt6VYCMhpug07GF2s9iW1EgrjqVpW/x3eUCE5kvM/S2/EGiCOrBUFRyVVvvmvGSV4jfqD9ZRhfz14/uNrW9uaPWwIDAQAB";
            // The key text is Base64 of an X.509 SubjectPublicKeyInfo structure, which is the
            // encoding X509EncodedKeySpec expects.
            byte[] keyByte = Base64Utils.decode(publicKeyStr);
            X509EncodedKeySpec x509 = new X509EncodedKeySpec(keyByte);
            KeyFactory kf = KeyFactory.getInstance("RSA");
            Key pubKey = kf.generatePublic(x509);
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            // The receiver needs the matching private key to recover the seed from traceid before
            // it can decrypt data.
            traceid = Base64Utils.encode(cipher.doFinal(seedBytes));
            Map<String, String> con = new HashMap<>();
            con.put("traceid", traceid);
            con.put("data", content);
            encrypt = JSON.toJSONString(con);
        } catch (Exception e) {
            SyAdManager.logDebug("netEncrypt", "error => " + e);
            // Any failure returns the literal text "null", which RequestBuilder would then send as
            // the request body.
            encrypt = "null";
        }
        return encrypt;
    }


    public static String netDecrypt(String traceid, String data) {
        String result;
        try {
            // The AES key comes from KeyProvider using the response's traceid; a failure there or
            // during decryption yields the text "null".
            String key = KeyProvider.getKey(traceid);
            result = SyAdManager.aesDecrypt(key, data);
        } catch (Exception e) {
            SyAdManager.logDebug("netDecrypt", "error => " + e);
            result = "null";
        }
        return result;
    }

    public static String getType(Object obj) {
        // Gives text such as "class java.lang.String"; a null argument throws
        // NullPointerException.
        return obj.getClass().toString();
    }



    public static int clampToInt(double value) {
        // Values strictly between 0 and 1 round up to 1, so a small positive amount never becomes
        // 0. For example, 0.3 gives 1, -2.5 gives 0 and 3.9 gives 3. NaN fails both tests and
        // casts to 0.
        if (value > 0.0 && value < 1.0) {
            return 1;
        }

        if (value < 0) {
            return 0;
        }

        return (int) value;
    }


    // 根据广告平台的ID返回其名称
    public static String getPlatformName(int networkFirmId) {
        // Unknown ids return an empty string, never null.
        String platformName = ""; //广告平台的名称
        if (networkFirmId == 28) {
            platformName = "快手";
        } else if (networkFirmId == 15) {
            platformName = "穿山甲";
        } else if (networkFirmId == 8) {
            platformName = "优量汇";
        }
        return platformName;
    }

}
