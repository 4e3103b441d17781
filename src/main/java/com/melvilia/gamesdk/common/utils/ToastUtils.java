/*
 * Shows short toasts through the SDK's application context, so no activity is needed.
 */
package com.melvilia.gamesdk.common.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.melvilia.gamesdk.pro.login.DyApiImpl2;

public class ToastUtils {

    /**
     * A null or empty message shows nothing.
     */
    public static void show(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(DyApiImpl2.getInstance().getAppContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the message with its code in front, e.g. "(6001)用户取消支付".
     */
    public static void showCoded(String code, String message) {
        // The code is never empty here, so even an empty message still shows as "(code)".
        show("(" + code + ")" + message);
    }
}
