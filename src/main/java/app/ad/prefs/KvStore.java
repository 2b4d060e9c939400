/*
 * Gives typed key-value access to one MMKV instance named "common_data", which is opened once in
 * the static initializer and shared by all callers. getValue picks the decode method from the
 * runtime type of the default value, and putValue picks the encode method from the runtime type of
 * the value.
 */
package app.ad.prefs;

import com.tencent.mmkv.MMKV;

/*
 * 用于存储数据的类
 */
public class KvStore {
    public static final MMKV store ;


    static {
        /* 初始化 mmkv 存储类 */
        store = MMKV.mmkvWithID("common_data");
    }


    public static Object getValue(String key, Object defaultValue) {
        // The default's type decides how the value is read: "" reads a string and 0 reads an int.
        // A null default or any other type returns null.
        if (defaultValue instanceof String) {
            return store.decodeString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return store.decodeInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return store.decodeBool(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return store.decodeFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return store.decodeLong(key, (Long) defaultValue);
        } else {
            return null;
        }
    }

    public static void putValue(String key, Object value) {
        if (value instanceof String) {
            store.encode(key, (String) value);
        } else if (value instanceof Integer) {
            store.encode(key, (Integer) value);
        } else if (value instanceof Boolean) {
            store.encode(key, (Boolean) value);
        } else if (value instanceof Float) {
            store.encode(key, (Float) value);
        } else if (value instanceof Long) {
            store.encode(key, (Long) value);
        } else {
            // Other types are stored as their toString text, so they can only be read back as
            // strings; a null value throws NullPointerException here.
            store.encode(key, value.toString());
        }
    }


    
}
