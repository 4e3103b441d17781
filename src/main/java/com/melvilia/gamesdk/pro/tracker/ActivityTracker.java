/*
 * Static reporter: each public hook turns a lifecycle, login or payment event into a name and a
 * value string and passes them to EventLogger. Nothing is passed on until init has set the enabled
 * flag.
 */
package com.melvilia.gamesdk.pro.tracker;

import android.app.Activity;
import android.content.Context;

import com.melvilia.gamesdk.pro.model.LoginInfo;
import com.melvilia.gamesdk.pro.net.EventLogger;

/**
 * Reports the player's activity to the platform server, once the player has agreed to the
 * protocol.
 */
public class ActivityTracker {

    /**
     * False until init runs, so events raised before that are dropped, not queued.
     */
    private static boolean enabled;

    public static void init(Context context) {
        enabled = true;
    }

    public static void onResume(Activity activity) {
        track("resume", activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        track("pause", activity.getClass().getSimpleName());
    }

    public static void onLogin() {
        track("login", LoginInfo.getInstance().getUserId());
    }

    /**
     * @param amount whole yuan
     */
    public static void trackPayment(String payType, int amount) {
        // For example, a type "x" and 30 yuan log the value "x:30".
        track("pay", payType + ":" + amount);
    }

    private static void track(String event, String value) {
        if (enabled) {
            EventLogger.log(event, value);
        }
    }
}
