/*
 * Builds the message page address from the base address, the page path, a type and the current
 * token, then opens it in WebViewActivity on the current activity.
 */
package com.melvilia.gamesdk.pro.message;

import android.net.Uri;

import com.melvilia.gamesdk.common.webview.WebViewActivity;
import com.melvilia.gamesdk.pro.http.ApiConstants;
import com.melvilia.gamesdk.pro.login.DyApiImpl2;
import com.melvilia.gamesdk.pro.model.LoginInfo;
import com.melvilia.gamesdk.pro.net.NetworkInitializer;

/**
 * Opens the logged-in player's message page.
 */
public class RedPacketNotifier {

    public static void open(int type) {
        // Uri.Builder encodes each query value; the base must already end in a slash, which
        // NetworkInitializer ensures.
        String url = Uri.parse(NetworkInitializer.getBaseUrl() + ApiConstants.MESSAGE_PAGE).buildUpon()
                .appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("token", LoginInfo.getInstance().getToken())
                .build().toString();
        WebViewActivity.start(DyApiImpl2.getInstance().getCurrentActivity(), url);
    }
}
