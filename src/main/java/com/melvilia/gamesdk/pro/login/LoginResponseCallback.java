package com.melvilia.gamesdk.pro.login;

import android.app.Activity;
import android.app.Dialog;

import com.melvilia.gamesdk.common.utils.LoadingDialogUtils;
import com.melvilia.gamesdk.common.utils.ResponseParser;
import com.melvilia.gamesdk.common.utils.SpUtils;
import com.melvilia.gamesdk.common.utils.ToastUtils;
import com.melvilia.gamesdk.pro.cache.UserInfoDao;
import com.melvilia.gamesdk.pro.http.ErrorParser;
import com.melvilia.gamesdk.pro.http.ResponseCallback;
import com.melvilia.gamesdk.pro.model.LoginInfo;

/**
 * Handles a login answer: on success saves the player and the account and closes the login
 * dialog; either way closes the loading dialog and posts the result to the game.
 */
public class LoginResponseCallback implements ResponseCallback<String> {

    private final Activity activity;
    private final String password;
    private final String loginType;
    private final Dialog dialog;

    /**
     * @param password what the player typed, saved with the account; "" when there is none
     * @param loginType 1 account, 2 WeChat, 3 phone
     * @param dialog the login dialog to close on success, or null
     */
    public LoginResponseCallback(Activity activity, String password, String loginType, Dialog dialog) {
        this.activity = activity;
        this.password = password;
        this.loginType = loginType;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(String response) {
        // The loading dialog closes first, whatever the answer.
        LoadingDialogUtils.dismiss();
        // A failed answer leaves the login dialog open.
        if (ResponseParser.isSuccess(response)) {
            saveLogin(activity, response, password, loginType);
            if (dialog != null) {
                dialog.dismiss();
            }
        } else {
            ToastUtils.show(ResponseParser.getErrorMessage(response));
        }
        // The game gets the raw answer, success or not.
        DyApiImpl2.getInstance().postLoginResult(response);
    }

    /**
     * Keeps the player of a successful login answer, the saved account and the last login.
     */
    public static void saveLogin(Activity activity, String response, String password, String loginType) {
        // LoginInfo must be filled before it is saved and read on the next lines.
        LoginInfo.getInstance().saveLoginData(response, password, loginType);
        UserInfoDao.getInstance(activity).saveLoginInfo(LoginInfo.getInstance());
        SpUtils.putString(activity, "last_username", LoginInfo.getInstance().getUsername());
        SpUtils.putString(activity, "last_login_token", LoginInfo.getInstance().getToken());
    }

    @Override
    public void onError(Throwable ex, boolean isNetworkError) {
        LoadingDialogUtils.dismiss();
        ToastUtils.show(ErrorParser.getErrorMessage(ex));
        // Errors reach the game in the shape of a server answer with code -1, so the game sees one
        // format.
        DyApiImpl2.getInstance().postLoginResult(ErrorParser.toResponse(ex));
    }
}
