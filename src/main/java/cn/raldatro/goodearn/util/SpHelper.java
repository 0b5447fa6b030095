/*
 * Key-value settings kept in the application's default SharedPreferences.
 */
package cn.raldatro.goodearn.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.raldatro.goodearn.ui.MyApplication;

public class SpHelper {

    /**
     * Fetched anew on each call through the application instance, so every setter and getter works
     * on the same shared preferences file.
     */
    private static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance());
    }

    public static void putValue(String key, String value) {
        // apply() writes to disk in the background, but the getters see the new value at once.
        getPrefs().edit().putString(key, value).apply();
    }

    public static void putValue(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static void putValue(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    /**
     * The default comes back only for a missing key; a key stored through another putValue
     * overload makes the getter throw ClassCastException.
     */
    public static String getString(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }
}
