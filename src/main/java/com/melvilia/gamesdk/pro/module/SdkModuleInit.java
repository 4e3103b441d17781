/*
 * init takes a context and returns at once without doing any work.
 */
package com.melvilia.gamesdk.pro.module;

import android.content.Context;

public class SdkModuleInit {

    public static void init(Context context) {
    }
}
