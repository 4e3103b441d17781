/*
 * An app-lifecycle init entry point that takes a context and does no work.
 */
package com.melvilia.gamesdk.common.utils;

import android.content.Context;

public class AppLifecycleInit {

    public static void init(Context context) {
    }
}
