/*
 * Shows a two-choice dialog over the given activity. Picking WeChat closes it and starts the
 * WeChat login through DyApiImpl2. Picking account login closes it, asks UserInfoDao to restore
 * from its cache, then opens the account login page from LoginPageLauncher.
 */
package com.melvilia.gamesdk.pro.page;

import android.app.Activity;
import android.view.View;

import com.melvilia.gamesdk.common.base.BaseDialog;
import com.melvilia.gamesdk.common.utils.DialogUtils;
import com.melvilia.gamesdk.pro.cache.UserInfoDao;
import com.melvilia.gamesdk.pro.login.DyApiImpl2;

/**
 * The account page: WeChat login, or on to the account login page.
 */
public class AccountPageLauncher {

    public static void launch(Activity activity) {
        DialogUtils.showDialog(activity, new AccountPageDialog(activity));
    }

    private static class AccountPageDialog extends BaseDialog {

        private View wxLoginText;
        private View accountLoginText;

        AccountPageDialog(Activity activity) {
            super(activity);
        }

        @Override
        public String getLayoutName() {
            return "dy_account_page_layout";
        }

        @Override
        public void findViews() {
            wxLoginText = findViewByName("wx_login_tv");
            accountLoginText = findViewByName("account_login_tv");
        }

        @Override
        public void bindListeners() {
            wxLoginText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the WeChat login starts, so it is already
                    // gone when that flow takes over.
                    dismiss();
                    DyApiImpl2.getInstance().loginWithWeiXin(getActivity());
                }
            });
            accountLoginText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Runs before the login page is built, because that page's bindData reads the
                    // saved users from the same UserInfoDao to decide whether to prefill the
                    // password.
                    UserInfoDao.getInstance(getActivity()).restoreFromCache();
                    LoginPageLauncher.launch(getActivity());
                }
            });
        }
    }
}
