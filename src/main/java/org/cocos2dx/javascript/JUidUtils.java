package org.cocos2dx.javascript;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The player's uid: made once on first use and kept in the app's preferences, so it stays the same
 * across runs.
 */
public class JUidUtils {
    private static JUidUtils instance;
    private final SharedPreferences prefs;

    private JUidUtils(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("juid", Context.MODE_PRIVATE);
    }

    public static synchronized JUidUtils getInstance(Context context) {
        if (instance == null) {
            instance = new JUidUtils(context);
        }
        return instance;
    }

    public synchronized String getUid() {
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("uid", uid).commit();
        }
        return uid;
    }
}
