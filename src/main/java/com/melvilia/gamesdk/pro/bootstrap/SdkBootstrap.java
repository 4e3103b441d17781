package com.melvilia.gamesdk.pro.bootstrap;

import android.content.Context;

import com.melvilia.gamesdk.common.utils.AppMetaUtils;
import com.melvilia.gamesdk.pro.config.SdkConfigKeys;

public class SdkBootstrap {

    public static void init(Context context) {
    }

    public static void initPrivacyModules(Context context) {
    }

    public static void startServices() {
    }

    /**
     * The one-tap phone login key from the manifest; "" when the app has none.
     */
    public static String getMobToken(Context context) {
        // The key name comes from SdkConfigKeys; changing it there changes which manifest entry is
        // read.
        return AppMetaUtils.getMetaValue(context, SdkConfigKeys.KEY_MOB_KEY);
    }
}
