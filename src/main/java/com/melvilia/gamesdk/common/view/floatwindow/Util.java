/*
 * Gives the screen size in pixels as the context's resource display metrics report it, reading
 * width and height fresh on each call.
 */
package com.melvilia.gamesdk.common.view.floatwindow;

import android.content.Context;

public class Util {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
