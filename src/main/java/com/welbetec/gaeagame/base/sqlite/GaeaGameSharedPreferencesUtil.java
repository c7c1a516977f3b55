/*
 * Thin wrappers that read and write string and int values in one private SharedPreferences file
 * named gaeagame_config.
 */
package com.welbetec.gaeagame.base.sqlite;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored settings. A key never written reads as "" or 0.
 */
public class GaeaGameSharedPreferencesUtil {

    private static final String PREFERENCES_NAME = "gaeagame_config";

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A stored "" and a key that was never written read back the same.
        return getSharedPreferences(context).getString(key, "");
    }

    public static void setString(Context context, String key, String value) {
        // commit writes synchronously, so the calling thread waits until the value is on disk.
        getSharedPreferences(context).edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        // As with strings, a stored 0 cannot be told apart from a missing key.
        return getSharedPreferences(context).getInt(key, 0);
    }

    public static void setInt(Context context, String key, int value) {
        getSharedPreferences(context).edit().putInt(key, value).commit();
    }
}
