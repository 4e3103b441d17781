package com.melvilia.gamesdk.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvilia.gamesdk.pro.config.SdkConfigKeys;
import com.melvilia.gamesdk.pro.login.DyApiImpl2;

/**
 * The app's own settings (manifest meta-data, label, icon) and small account helpers.
 */
public class AppMetaUtils {

    private static final String DEFAULT_PASSWORD = "********";

    private static Context appContext() {
        return DyApiImpl2.getInstance().getAppContext();
    }

    /**
     * A meta-data value as text; a missing value gives "".
     */
    public static String getMetaValue(Context context, String key) {
        // Any failure, an unknown package included, gives "" as well.
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // String.valueOf because meta-data written as digits is stored as a number, not text.
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getAppId() {
        return getMetaValue(appContext(), SdkConfigKeys.KEY_APP_ID);
    }

    public static String getAppKey() {
        return getMetaValue(appContext(), SdkConfigKeys.KEY_APP_KEY);
    }

    public static String getAppName() {
        Context context = appContext();
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static Drawable getAppIcon(Context context) {
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    /**
     * scheme://host[:port] of an address, e.g. the Referer a pay page expects.
     */
    public static String getOrigin(String url) {
        Uri uri = Uri.parse(url);
        // Path, query and fragment are dropped; a port in the address is kept.
        return uri.getScheme() + "://" + uri.getEncodedAuthority();
    }

    /**
     * The name the game is given: a phone number shows only its first three and last four digits.
     */
    public static String formatUsername(String username) {
        if (username == null) {
            return "";
        }
        // Only 11 digits starting with 1 match: 13812345678 gives 138****5678.
        if (username.matches("1\\d{10}")) {
            return username.substring(0, 3) + "****" + username.substring(7);
        }
        return username;
    }

    /**
     * Remembers the latest saved account, so the login page offers it.
     */
    public static void applyLastUser(Context context, String username, String account) {
        // The account is preferred; when both are empty the stored name is left as it was.
        String lastUser = TextUtils.isEmpty(account) ? username : account;
        if (!TextUtils.isEmpty(lastUser)) {
            SpUtils.putString(context, "last_username", lastUser);
        }
    }

    /**
     * Stands in the password field for a saved account's password, which is never shown.
     */
    public static String getDefaultPassword() {
        return DEFAULT_PASSWORD;
    }

    /**
     * How the device is charged: 0 on battery, else BatteryManager's plugged type.
     */
    public static int getChargeState(Context context) {
        Intent battery = context.getApplicationContext()
                .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // No broadcast at all counts as on battery.
        return battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
    }
}
