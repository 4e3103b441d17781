/*
 * Shows an anti-addiction message for minors with one button whose label and action depend on
 * type. TYPE_EXIT labels the button to quit the game and ends the app after closing; any other
 * type labels it as acknowledged and only closes.
 */
package com.melvilia.gamesdk.pro.notice;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melvilia.gamesdk.common.base.BaseDialog;
import com.melvilia.gamesdk.common.utils.DialogUtils;
import com.melvilia.gamesdk.pro.login.DyApiImpl2;

/**
 * 未成年人防沉迷提示
 */
public class MinorNoticeDialog extends BaseDialog {

    /**
     * After login: the game cannot be played, so confirming ends it.
     */
    public static final int TYPE_EXIT = 2;

    private final int type;
    private final String message;
    private TextView contentText;
    private TextView confirmText;

    public MinorNoticeDialog(Activity activity, int type, String message) {
        super(activity);
        this.type = type;
        this.message = message;
    }

    @Override
    public String getLayoutName() {
        return "dy_minor_notice_dialog";
    }

    @Override
    public void findViews() {
        contentText = (TextView) findViewByName("content_tv");
        confirmText = (TextView) findViewByName("confirm_tv");
    }

    @Override
    public void bindData() {
        contentText.setText(message);
        // Only the exact value TYPE_EXIT gets the quit label; 0 and every other value get the
        // acknowledge label.
        confirmText.setText(type == TYPE_EXIT ? "退出游戏" : "我知道了");
    }

    @Override
    public void bindListeners() {
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing comes first, so the dialog is asked to close before exitApp runs.
                dismiss();
                if (type == TYPE_EXIT) {
                    DyApiImpl2.getInstance().exitApp();
                }
            }
        });
    }

    /**
     * @param type TYPE_EXIT after login, 0 when a payment is refused
     */
    public static void show(Activity activity, int type, String message) {
        DialogUtils.showDialog(activity, new MinorNoticeDialog(activity, type, message));
    }
}
