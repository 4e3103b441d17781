/*
 * Runs the first steps of login on the UI thread. It stops with a toast when the app id or app key
 * is missing, and otherwise resets login state through prepareLogin. With customType 0, the logo
 * shown and no stored consent, it installs LoginProtocolCallback and opens UserProtocolActivity so
 * login resumes afterwards. In every other case it goes straight to startLoginFlow with the stored
 * age-gate flag.
 */
package com.melvilia.gamesdk.pro.login;

import android.app.Activity;
import android.text.TextUtils;

import com.melvilia.gamesdk.common.utils.AppMetaUtils;
import com.melvilia.gamesdk.common.utils.SpUtils;
import com.melvilia.gamesdk.common.utils.ToastUtils;
import com.melvilia.gamesdk.pro.model.LoginInfo;
import com.melvilia.gamesdk.u.other.UserProtocolActivity;

class LoginRunnable implements Runnable {
    final DyApiImpl2 api;
    final Activity activity;
    final boolean checkAgeGate;

    LoginRunnable(DyApiImpl2 api, Activity activity, boolean checkAgeGate) {
        this.api = api;
        this.activity = activity;
        this.checkAgeGate = checkAgeGate;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(AppMetaUtils.getAppId())) {
            ToastUtils.show("appId 不存在");
            return;
        }
        if (TextUtils.isEmpty(AppMetaUtils.getAppKey())) {
            ToastUtils.show("appKey 不存在");
            return;
        }
        LoginInfo.getInstance().prepareLogin();

        if(api.customType == 0) {
            // Consent is read from preferences through the API's current activity as context, not
            // the activity passed in.
            if (api.isShowMelviLiaLogo() && !SpUtils.getBoolean(api.getCurrentActivity(), "agree_user_protocol", false)) {
                api.setAfterProtocolCallback(new LoginProtocolCallback(this));
                UserProtocolActivity.start(activity);
                return;
            }
        }
        api.startLoginFlow(activity, checkAgeGate);
    }
}
