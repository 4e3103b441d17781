/*
 * Stand-in for WeChat authorisation (a sign-in service, not the real WeChat app): it plays the
 * WeChat app's consent page. Allow gives the profile of this device's WeChat account (one per
 * device, kept in preferences); deny fails with WeChat's "auth denied" code -4. Once allowed, later
 * requests pass without asking until clear().
 */
package com.melvilia.gamesdk.pro.weixin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.melvilia.gamesdk.pro.login.DyApiImpl2;

import java.util.UUID;

public class WeiXinAuthManager {

    public interface WeiXinAuthListener {
        void onAuthSuccess(WeiXinAuthInfo weiXinAuthInfo);

        void onAuthFailure(int code, String errorMsg);
    }

    public static final int ERR_AUTH_DENIED = -4;

    private static final WeiXinAuthManager instance = new WeiXinAuthManager();

    private boolean authorized;

    public static WeiXinAuthManager getInstance() {
        return instance;
    }

    public void authorizeForLogin(Activity activity, WeiXinAuthListener listener) {
        authorize(activity, listener);
    }

    public void authorizeForBind(Context context, WeiXinAuthListener listener) {
        authorize(context instanceof Activity ? (Activity) context : DyApiImpl2.getInstance().getCurrentActivity(), listener);
    }

    public void clear(Context context) {
        authorized = false;
    }

    private void authorize(final Activity activity, final WeiXinAuthListener listener) {
        if (authorized) {
            listener.onAuthSuccess(profile(activity));
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("微信授权")
                .setMessage("该应用申请获得你的公开信息（昵称、头像）")
                .setCancelable(false)
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        authorized = true;
                        listener.onAuthSuccess(profile(activity));
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onAuthFailure(ERR_AUTH_DENIED, "用户拒绝授权");
                    }
                })
                .show();
    }

    private WeiXinAuthInfo profile(Context context) {
        SharedPreferences sp = context.getSharedPreferences("weixin_stand_in", Context.MODE_PRIVATE);
        String id = sp.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("id", id).apply();
        }
        WeiXinAuthInfo info = new WeiXinAuthInfo();
        info.setUnionid("union_" + id);
        info.setOpenid("open_" + id);
        info.setNickname("微信用户" + id.substring(0, 4));
        info.setHeadimgurl("");
        info.setLanguage("zh_CN");
        info.setSex("0");
        info.setCountry("CN");
        info.setCity("");
        return info;
    }
}
