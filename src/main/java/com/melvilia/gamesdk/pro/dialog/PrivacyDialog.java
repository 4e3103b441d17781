/*
 * Shows a fixed message urging the player to bind a phone number, with one button that only closes
 * the dialog.
 */
package com.melvilia.gamesdk.pro.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.melvilia.gamesdk.common.base.BaseDialog;
import com.melvilia.gamesdk.common.utils.DialogUtils;

/**
 * 账号安全提示弹窗
 */
public class PrivacyDialog extends BaseDialog {

    private TextView contentText;
    private TextView confirmText;

    public PrivacyDialog(Activity activity) {
        super(activity);
    }

    @Override
    public String getLayoutName() {
        return "dy_privacy_dialog";
    }

    @Override
    public void findViews() {
        contentText = (TextView) findViewByName("content_tv");
        confirmText = (TextView) findViewByName("confirm_tv");
    }

    @Override
    public void bindData() {
        contentText.setText("为保护您的账号与个人信息安全，建议您尽快绑定手机号。绑定后可使用手机号登录和找回账号，我们不会将您的手机号用于其他用途。");
    }

    @Override
    public void bindListeners() {
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static void show(Activity activity, DialogInterface.OnDismissListener onDismissListener) {
        PrivacyDialog dialog = new PrivacyDialog(activity);
        // The listener is set before showing, so it runs when this dialog closes, whether by the
        // button or by any other dismissal the dialog allows.
        dialog.setOnDismissListener(onDismissListener);
        DialogUtils.showDialog(activity, dialog);
    }
}
