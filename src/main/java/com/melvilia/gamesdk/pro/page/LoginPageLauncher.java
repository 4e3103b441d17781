/*
 * Shows the account login dialog and drives its three actions. On binding, it fills in the last
 * username and, if that user has a stored password, the placeholder from AppMetaUtils instead of
 * the real password. Login checks both fields, swaps the placeholder back for the stored password
 * and sends the request with a LoginResponseCallback. Register asks the server for a new account
 * and hands its reply on to the register-success dialog. Closing tells DyApiImpl2 that the login
 * was cancelled.
 */
package com.melvilia.gamesdk.pro.page;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melvilia.gamesdk.common.base.BaseDialog;
import com.melvilia.gamesdk.common.utils.AppMetaUtils;
import com.melvilia.gamesdk.common.utils.DialogUtils;
import com.melvilia.gamesdk.common.utils.LoadingDialogUtils;
import com.melvilia.gamesdk.common.utils.ResponseParser;
import com.melvilia.gamesdk.common.utils.SpUtils;
import com.melvilia.gamesdk.common.utils.ToastUtils;
import com.melvilia.gamesdk.pro.api.SdkApiClient;
import com.melvilia.gamesdk.pro.cache.UserInfoDao;
import com.melvilia.gamesdk.pro.dialog.RegisterSuccessDialog;
import com.melvilia.gamesdk.pro.http.ErrorParser;
import com.melvilia.gamesdk.pro.http.ResponseCallback;
import com.melvilia.gamesdk.pro.login.DyApiImpl2;
import com.melvilia.gamesdk.pro.login.LoginResponseCallback;
import com.melvilia.gamesdk.pro.model.LoginInfo;
import com.melvilia.gamesdk.pro.model.UserInfo2;

/**
 * The account login page: account and password, or a quick register.
 */
public class LoginPageLauncher {

    public static void launch(Activity activity) {
        DialogUtils.showDialog(activity, new LoginPageDialog(activity));
    }

    private static class LoginPageDialog extends BaseDialog {

        private EditText accountInput;
        private EditText passwordInput;
        private View loginText;
        private View registerText;
        private View closeIcon;

        LoginPageDialog(Activity activity) {
            super(activity);
        }

        @Override
        public String getLayoutName() {
            return "dy_login_layout";
        }

        @Override
        public void findViews() {
            accountInput = (EditText) findViewByName("account_et");
            passwordInput = (EditText) findViewByName("password_et");
            loginText = findViewByName("login_tv");
            registerText = findViewByName("register_tv");
            closeIcon = findViewByName("close_iv");
        }

        /**
         * The latest account is offered with the placeholder password when its password is saved.
         */
        @Override
        public void bindData() {
            // An empty default means there is no last user; savedPassword then returns null and
            // the password field stays empty.
            String lastUser = SpUtils.getString(getActivity(), "last_username", "");
            accountInput.setText(lastUser);
            if (!TextUtils.isEmpty(savedPassword(lastUser))) {
                passwordInput.setText(AppMetaUtils.getDefaultPassword());
            }
        }

        /**
         * Scans every user UserInfoDao returns, and the first one with an equal username wins. It
         * returns null for an empty username or no match, and callers treat null and empty alike.
         */
        private String savedPassword(String username) {
            if (TextUtils.isEmpty(username)) {
                return null;
            }
            for (UserInfo2 user : UserInfoDao.getInstance(getActivity()).queryAllUsers(null)) {
                if (username.equals(user.getUsername())) {
                    return user.getPassword();
                }
            }
            return null;
        }

        @Override
        public void bindListeners() {
            loginText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    login();
                }
            });
            registerText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    register();
                }
            });
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before notifying, so it is already gone when the
                    // cancel reaches the game.
                    dismiss();
                    DyApiImpl2.getInstance().notifyLoginCancelled();
                }
            });
        }

        private void login() {
            // The account is trimmed but the password is not, so spaces typed in a password are
            // sent as they are.
            String account = accountInput.getText().toString().trim();
            String password = passwordInput.getText().toString();
            if (TextUtils.isEmpty(account)) {
                ToastUtils.show("请输入账号");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                ToastUtils.show("请输入密码");
                return;
            }
            // Example: the field still holds the placeholder for user "abc", so
            // savedPassword("abc") finds the stored password and that is sent instead. If no
            // stored password matches the account typed, the placeholder itself is sent.
            if (AppMetaUtils.getDefaultPassword().equals(password)) {
                String saved = savedPassword(account);
                password = saved == null ? password : saved;
            }
            LoadingDialogUtils.show(getActivity());
            // The callback receives the password actually sent, after any swap above, together
            // with this dialog.
            new SdkApiClient().loginWithPassword(account, password,
                    new LoginResponseCallback(getActivity(), password, "1", this));
        }

        /**
         * The new account is logged in and shown; its "play" button hands the login to the game.
         */
        private void register() {
            LoadingDialogUtils.show(getActivity());
            new SdkApiClient().quickRegister(new ResponseCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    // Loading is closed first on both paths, success and error, so a reply never
                    // leaves it showing.
                    LoadingDialogUtils.dismiss();
                    // A reply can arrive as a transport success yet carry a server failure; that
                    // failure is shown as a toast and the page stays open for another try.
                    if (!ResponseParser.isSuccess(response)) {
                        ToastUtils.show(ResponseParser.getErrorMessage(response));
                        return;
                    }
                    // The generated password exists only in the reply's data, so it is read here
                    // before the login is saved and shown to the player.
                    String password = ResponseParser.getData(response).optString("password");
                    LoginResponseCallback.saveLogin(getActivity(), response, password, "1");
                    // Stored as pending so that the success dialog's button can complete the login
                    // later.
                    DyApiImpl2.getInstance().setPendingLoginResponse(response);
                    dismiss();
                    // The username is read from LoginInfo only after saveLogin has run with this
                    // reply.
                    RegisterSuccessDialog.show(getActivity(), LoginInfo.getInstance().getUsername(), password);
                }

                @Override
                public void onError(Throwable ex, boolean isNetworkError) {
                    LoadingDialogUtils.dismiss();
                    ToastUtils.show(ErrorParser.getErrorMessage(ex));
                }
            });
        }
    }
}
