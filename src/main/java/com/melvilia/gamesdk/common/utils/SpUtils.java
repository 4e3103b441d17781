/*
 * All values sit in one private preferences file. The getters return the given default for a
 * missing key, and the setters save with apply().
 */
package com.melvilia.gamesdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences file.
 */
public class SpUtils {

    /**
     * Name of the single preferences file all keys share.
     */
    private static final String SP_NAME = "dy_sdk_sp";

    /**
     * MODE_PRIVATE keeps the file to this app.
     */
    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply() writes to disk in the background, but the in-memory value changes at once, so a
        // get right after sees it.
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }
}
