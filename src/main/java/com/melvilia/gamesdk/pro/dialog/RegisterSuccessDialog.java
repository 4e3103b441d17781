/*
 * Shows the username and password of a newly created quick account, with the app's icon and name,
 * and lets the player save a picture of the dialog to the photo album. Both buttons capture
 * parent_layout through the view drawing cache and pass the bitmap to PhotoUtils.saveToAlbum. The
 * play button additionally closes the dialog and then hands the pending login response kept by
 * DyApiImpl2 to postLoginResult, so the login completes only once this dialog is left.
 */
package com.melvilia.gamesdk.pro.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvilia.gamesdk.common.base.BaseDialog;
import com.melvilia.gamesdk.common.utils.AppMetaUtils;
import com.melvilia.gamesdk.common.utils.DialogUtils;
import com.melvilia.gamesdk.common.utils.PhotoUtils;
import com.melvilia.gamesdk.common.utils.ToastUtils;
import com.melvilia.gamesdk.pro.login.DyApiImpl2;

/**
 * 注册成功弹窗
 *
 */
public class RegisterSuccessDialog extends BaseDialog {

    private View parentLayout;
    private TextView usernameText;
    private TextView passwordText;
    private TextView tipsText;
    private TextView playGameText;
    private TextView savePhotoText;
    private ImageView iconImage;
    private TextView titleText;

    /**
     * Shown in plain text, so both values end up in the saved picture.
     */
    private String username;
    private String password;

    public RegisterSuccessDialog(Activity context, String username, String password) {
        super(context);
        this.username = username;
        this.password = password;
    }

    @Override
    public String getLayoutName() {
        return "dy_register_success_layout";
    }

    @Override
    public void bindData() {
        iconImage.setBackground(AppMetaUtils.getAppIcon(getActivity()));
        titleText.setText(AppMetaUtils.getAppName());

        usernameText.setText(username);
        passwordText.setText(password);
        tipsText.setText(Html.fromHtml("您使用的是快速账号，建议保存账号或<font color='#00B9FF'><u>绑定手机号码</u></font>，避免游戏账号丢失造成损失(当前账号已保存到相册)"));
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        playGameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Capture and save are wrapped so that a failure only prints the stack trace; the
                // dialog still closes and the login result is still posted below.
                try {
                    parentLayout.setDrawingCacheEnabled(true);
                    parentLayout.buildDrawingCache();
                    parentLayout.setDrawingCacheQuality(1024 * 1024);
                    Bitmap capture = parentLayout.getDrawingCache();
                    PhotoUtils.saveToAlbum(getActivity(), capture);
                    ToastUtils.show("账号密码已保存到相册");
                    // Frees the cached bitmap after saving; the next capture builds it again.
                    parentLayout.destroyDrawingCache();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismiss();
                // Runs after dismiss, so whatever reacts to the login result does so with this
                // dialog already gone.
                DyApiImpl2.getInstance().postLoginResult(DyApiImpl2.getInstance().getPendingLoginResponse());
            }
        });

        savePhotoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same capture as the play button, but the dialog stays open and the cache is
                // kept; each tap calls saveToAlbum again.
                parentLayout.setDrawingCacheEnabled(true);
                parentLayout.buildDrawingCache();
                parentLayout.setDrawingCacheQuality(1024 * 1024);
                Bitmap capture = parentLayout.getDrawingCache();
                PhotoUtils.saveToAlbum(getActivity(), capture);
                ToastUtils.show("账号密码已保存到相册");
            }
        });
    }

    @Override
    public void findViews() {
        parentLayout = findViewByName("parent_layout");
        usernameText = (TextView) findViewByName("username_tv");
        passwordText = (TextView) findViewByName("password_tv");
        tipsText = (TextView) findViewByName("tips_tv");
        playGameText = (TextView) findViewByName("play_game_tv");
        savePhotoText = (TextView) findViewByName("save_photo_tv");
        iconImage = (ImageView) findViewByName("dy_icon_iv");
        titleText = (TextView) findViewByName("dy_title_tv");
    }

    public static void show(Activity activity, String username, String password) {
        RegisterSuccessDialog dialog = new RegisterSuccessDialog(activity, username, password);
        DialogUtils.showDialog(activity, dialog);
    }

}
