/*
 * Reads the base address once from the manifest into a static field, adds a trailing slash and
 * derives ApiConstants.REFERER from it; getBaseUrl returns an empty string until init has run.
 */
package com.melvilia.gamesdk.pro.net;

import android.content.Context;

import com.melvilia.gamesdk.common.utils.AppMetaUtils;
import com.melvilia.gamesdk.pro.config.SdkConfigKeys;
import com.melvilia.gamesdk.pro.http.ApiConstants;

/**
 * Reads the platform server's base address from the manifest.
 */
public class NetworkInitializer {

    private static String baseUrl = "";

    public static void init(Context context) {
        String url = AppMetaUtils.getMetaValue(context, SdkConfigKeys.KEY_BASE_URL);
        // A base ending in api becomes api/, so api/ plus user/login joins to api/user/login; a
        // base already ending in a slash is kept as it is.
        baseUrl = url.endsWith("/") ? url : url + "/";
        ApiConstants.REFERER = AppMetaUtils.getOrigin(baseUrl);
    }

    public static String getBaseUrl() {
        return baseUrl;
    }
}
