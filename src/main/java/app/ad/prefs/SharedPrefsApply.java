/*
 * Looks up SharedPreferences.Editor.apply once by reflection when the class loads and exposes it
 * as a constant, which is null if the lookup fails.
 */
package app.ad.prefs;

import android.content.SharedPreferences;

import java.lang.reflect.Method;

/*
 * 获取 SharedPreferences.Editor 的 apply 方法的引用
 */
public class SharedPrefsApply {
    public static final Method applyMethod;

    static {
        Method apply = null;

        try {
            apply = SharedPreferences.Editor.class.getMethod("apply");
        } catch (NoSuchMethodException e) {
            // missing method
        }

        applyMethod = apply;
    }
}
