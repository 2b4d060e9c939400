/*
 * Reads the stored system SDK configuration string from KvStore, logs it, and falls back to an
 * empty string on an exception.
 */
package app.ad.prefs;

import com.dortatra.appssysdk.topon.SyAdManager;

public class StorageUtil {


    /*
     * 从 mmkv 中获取数据
     */
    public static String getSystemConfig() {
        try {
            // The "" default makes KvStore read a string, so an absent key yields "".
            String systemConfig = (String) KvStore.getValue("system_sdk_config", "");
            SyAdManager.logDebug("StorageUtil", "StorageUtil :" + systemConfig);
            return systemConfig;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


}
