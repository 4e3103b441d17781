/*
 * Stand-in for the phone-number helper (not the real one): redeems a one-tap token for the phone
 * number it was issued for, asking the one-tap stand-in as the operator's service would be asked.
 */
package com.melvilia.mobhelper.openapi;

import android.content.Context;

import cn.fly.verify.FlyVerify;

public class DyMobApi {
    private static String oaid;

    public static void getPhoneNum(Context context, DyMobVerifyResult result, OnPhoneCallback callback) {
        String phone = result.getToken() == null ? null : FlyVerify.phoneNumberOf(result.getToken());
        if (phone == null) {
            callback.onFailure(-1, "登录凭证无效");
        } else {
            callback.onSuccess(phone);
        }
    }

    public static void setOAID(Context context, String value) {
        oaid = value;
    }
}
