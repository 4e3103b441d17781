/*
 * Starts one-key phone login through the FlyVerify library, with OneKeyLoginAdapter providing the
 * authorisation page UI. A completed verification yields operator tokens, which are wrapped in a
 * DyMobVerifyResult and exchanged through DyMobApi for the phone number. That number is sent to
 * SdkApiClient.loginWithPhone with a LoginResponseCallback, while a failed verification shows the
 * verification-code dialog instead.
 */
package com.melvilia.gamesdk.pro.login2;

import android.app.Activity;
import android.util.Log;

import cn.fly.verify.FlyVerify;
import cn.fly.verify.VerifyCallback;
import cn.fly.verify.common.exception.VerifyException;
import cn.fly.verify.datatype.VerifyResult;

import com.melvilia.gamesdk.common.utils.LoadingDialogUtils;
import com.melvilia.gamesdk.common.utils.ToastUtils;
import com.melvilia.gamesdk.pro.api.SdkApiClient;
import com.melvilia.gamesdk.pro.login.LoginResponseCallback;
import com.melvilia.mobhelper.openapi.DyMobApi;
import com.melvilia.mobhelper.openapi.DyMobVerifyResult;
import com.melvilia.mobhelper.openapi.OnPhoneCallback;

/**
 * Mob登录
 *
 */

public class MobLoginHelper {

    public static void startLogin(Activity activity) {
        // The adapter class and options are set before verify is called, so the authorisation page
        // it opens is built with them.
        FlyVerify.setAdapterClass(OneKeyLoginAdapter.class);
        //其他方式登录时自动关闭授权页
        FlyVerify.otherLoginAutoFinishOAuthPage(true);
        FlyVerify.closeOrientationDetector(true);
        FlyVerify.setDebugMode(true);
        Log.i("mob", "loginMob");
        FlyVerify.verify(new VerifyCallback() {
            @Override
            public void onComplete(VerifyResult verifyResult) {
                // This loading dialog is dismissed here only when the phone lookup fails; on
                // success it stays up while the phone login request runs.
                LoadingDialogUtils.show(activity);

                DyMobVerifyResult result = new DyMobVerifyResult();
                result.setOperator(verifyResult.getOperator());
                result.setOpToken(verifyResult.getOpToken());
                result.setToken(verifyResult.getToken());

                DyMobApi.getPhoneNum(activity, result, new OnPhoneCallback() {
                    @Override
                    public void onFailure(int code, String message) {
                        ToastUtils.showCoded(String.valueOf(code), message);
                        LoadingDialogUtils.dismiss();
                    }

                    @Override
                    public void onSuccess(String phone) {
                        LoginResponseCallback callback = new LoginResponseCallback(activity, "", "3", null);
                        new SdkApiClient().loginWithPhone(phone, "1", callback);
                    }
                });
            }

            @Override
            public void onUserCanceled() {

            }

            @Override
            public void onOtherLogin() {

            }

            @Override
            public void onFailure(VerifyException e) {
                Log.i("mob", "mob ==== e" + e.getMessage() + e.getExtraDesc());
                // Verification failure falls back to code login, passing 0 where
                // OneKeyLoginAdapter's code button passes 1.
                SelfLoginVerifyCodeDialog.show(activity, 0);
            }
        });

    }

}
