/*
 * Turns on JavaScript and DOM storage, and makes the WebView lay pages out with a wide viewport,
 * zoomed out to fit the screen.
 */
package com.melvilia.gamesdk.common.utils;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewUtils {

    public static void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
