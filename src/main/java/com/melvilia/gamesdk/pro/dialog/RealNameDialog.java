/*
 * Collects a real name and an ID card number, sends them to the server through
 * SdkApiClient.verifyRealName, and on a successful reply stores the returned real-name flag and
 * age in the LoginInfo singleton before closing and notifying the optional
 * OnCertificationCallback. The other button closes the dialog and exits the app through
 * DyApiImpl2, so the player cannot go on without verifying. findViews fills the view fields that
 * bindData and bindListeners then use. Both input rows follow one pattern: a clear button shown
 * only for non-empty text, and an icon and underline that switch between selected and normal looks
 * with focus. The static show method builds the dialog, attaches the callback and displays it
 * through DialogUtils.
 */
package com.melvilia.gamesdk.pro.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvilia.gamesdk.common.base.BaseDialog;
import com.melvilia.gamesdk.common.utils.DialogUtils;
import com.melvilia.gamesdk.common.utils.LoadingDialogUtils;
import com.melvilia.gamesdk.common.utils.ResourceUtils;
import com.melvilia.gamesdk.common.utils.ResponseParser;
import com.melvilia.gamesdk.common.utils.ToastUtils;
import com.melvilia.gamesdk.openapi.OnCertificationCallback;
import com.melvilia.gamesdk.pro.http.ErrorParser;
import com.melvilia.gamesdk.pro.http.ResponseCallback;
import com.melvilia.gamesdk.pro.login.DyApiImpl2;
import com.melvilia.gamesdk.pro.api.SdkApiClient;
import com.melvilia.gamesdk.pro.model.LoginInfo;

/**
 * 实名认证弹窗
 *
 */
public class RealNameDialog extends BaseDialog {

    private EditText usernameInput;
    /**
     * Holds the ID number; findViews binds it to the layout view named password_et, and the
     * pwd-prefixed icon and underline below belong to this same row.
     */
    private EditText idCardInput;
    private ImageView clearUsernameButton;
    private ImageView clearIdCardButton;
    private TextView redTipsText;
    private TextView nextVerifyText;
    private TextView completeVerifyButton;
    private ImageView accountIcon;
    private View accountBottomLine;
    private ImageView pwdIcon;
    private View pwdBottomLine;

    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;

    /**
     * Optional and may stay null, in which case a successful verification only updates LoginInfo
     * and closes the dialog.
     */
    private OnCertificationCallback certificationCallback;

    public void setCertificationCallback(OnCertificationCallback certificationCallback) {
        this.certificationCallback = certificationCallback;
    }

    public RealNameDialog(Activity context, int mode) {
        super(context);
    }

    @Override
    public String getLayoutName() {
        return "dy_verify_real_name_layout";
    }

    @Override
    public void bindData() {
        redTipsText.setText(Html.fromHtml("根据国家相关法规，您的账号需要进行实名认证，未成年人将会受到充值与登录限制"));
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        // Validation runs in order: an empty trimmed name stops first, then an empty trimmed
        // number, so input made only of spaces counts as empty; only non-empty values reach the
        // server, and no format check on the ID number is made here.
        completeVerifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = usernameInput.getText().toString().trim();
                String number = idCardInput.getText().toString().trim();

                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show("请输入您的真实姓名");
                    return;
                }

                if (TextUtils.isEmpty(number)) {
                    ToastUtils.show("请输入您的身份证号");
                    return;
                }

                // The loading dialog is dismissed first in both onSuccess and onError, so every
                // reply path closes it before any toast or dismiss.
                LoadingDialogUtils.show(getActivity());
                new SdkApiClient().verifyRealName(name, number, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        LoadingDialogUtils.dismiss();

                        // A reply that parses as unsuccessful leaves this dialog open with the
                        // server's message shown, so the player can correct the input and submit
                        // again.
                        if (ResponseParser.isSuccess(response)) {
                            // Both values are written to LoginInfo before dismiss and before the
                            // callback fires, so code reacting to onCertificationSuccess already
                            // sees the updated state.
                            int real = ResponseParser.getData(response).optInt("real");
                            int age = ResponseParser.getData(response).optInt("age");
                            // 实名
                            LoginInfo.getInstance().setCertif(real);
                            LoginInfo.getInstance().setAge(age);

                            ToastUtils.show("实名认证成功");
                            dismiss();

                            if (certificationCallback != null) {
                                certificationCallback.onCertificationSuccess(real, age);
                            }
                        } else {
                            ToastUtils.show(ResponseParser.getMessage(response));
                        }
                    }

                    @Override
                    public void onError(Throwable e, boolean isNetworkError) {
                        // Network and other failures also keep the dialog open, showing the text
                        // ErrorParser derives from the throwable.
                        LoadingDialogUtils.dismiss();
                        ToastUtils.show(ErrorParser.getErrorMessage(e));
                    }
                });
            }
        });

        // Declining does not skip verification: it closes the dialog and then calls exitApp on
        // DyApiImpl2.
        nextVerifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                DyApiImpl2.getInstance().exitApp();
            }
        });

        // Setting empty text fires the TextWatcher below, which hides this clear button again.
        clearUsernameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usernameInput.setText("");
            }
        });

        clearIdCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idCardInput.setText("");
            }
        });

        // On gaining focus the clear button appears only if the field already has text, and it
        // always hides on losing focus; for example, focusing an empty field shows nothing until
        // the first character is typed, when the TextWatcher shows it.
        usernameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    clearUsernameButton.setVisibility(View.GONE);
                } else if (usernameInput.getText().length() > 0) {
                    clearUsernameButton.setVisibility(View.VISIBLE);
                }

                // Focus also swaps the row icon between the _sel and _nor drawables and the
                // underline between the blue and grey theme colours, each looked up by name
                // through ResourceUtils.
                if (hasFocus) {
                    accountIcon.setImageResource(ResourceUtils.getDrawableId(getActivity(), "dy_sdk_account_sel"));
                    accountBottomLine.setBackgroundColor(getContext().getResources().getColor(ResourceUtils.getColorId(getActivity(), "dy_theme_blue")));
                } else {
                    accountIcon.setImageResource(ResourceUtils.getDrawableId(getActivity(), "dy_sdk_account_nor"));
                    accountBottomLine.setBackgroundColor(getContext().getResources().getColor(ResourceUtils.getColorId(getActivity(), "dy_theme_line_grey")));
                }
            }
        });

        // Same focus handling as the name row, applied to the ID row's clear button, pwd icon and
        // pwd underline.
        idCardInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    clearIdCardButton.setVisibility(View.GONE);
                } else if (idCardInput.getText().length() > 0) {
                    clearIdCardButton.setVisibility(View.VISIBLE);
                }

                if (hasFocus) {
                    pwdIcon.setImageResource(ResourceUtils.getDrawableId(getActivity(), "dy_sdk_verify_code_sel"));
                    pwdBottomLine.setBackgroundColor(getResources().getColor(ResourceUtils.getColorId(getActivity(), "dy_theme_blue")));
                } else {
                    pwdIcon.setImageResource(ResourceUtils.getDrawableId(getActivity(), "dy_sdk_verify_code_nor"));
                    pwdBottomLine.setBackgroundColor(getResources().getColor(ResourceUtils.getColorId(getActivity(), "dy_theme_line_grey")));
                }
            }
        });

        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Visibility follows text length on every change, including the programmatic clear
                // above: one or more characters shows the button, zero hides it.
                if (s != null && s.length()  > 0) {
                    clearUsernameButton.setVisibility(View.VISIBLE);
                } else {
                    clearUsernameButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        idCardInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length()  > 0) {
                    clearIdCardButton.setVisibility(View.VISIBLE);
                } else {
                    clearIdCardButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * bindData and bindListeners dereference these fields without null checks, so each name must
     * exist in the layout named by getLayoutName and findViews must have run before them.
     */
    @Override
    public void findViews() {
        usernameInput = (EditText) findViewByName("username_et");
        idCardInput = (EditText) findViewByName("password_et");
        clearUsernameButton = (ImageView) findViewByName("clear_username_iv");
        clearIdCardButton = (ImageView) findViewByName("clear_password_iv");
        accountIcon = (ImageView) findViewByName("account_iv");
        accountBottomLine = findViewByName("account_bottom_line");
        pwdIcon = (ImageView) findViewByName("pwd_iv");
        pwdBottomLine = findViewByName("pwd_bottom_line");

        nextVerifyText = (TextView) findViewByName("next_verify_tv");
        completeVerifyButton = (TextView) findViewByName("complete_verify_tv");
        redTipsText = (TextView) findViewByName("dy_register_red_tips_tv");
    }

    /**
     * The callback is attached before the dialog is shown, so it is in place before any click can
     * start verification.
     */
    public static void show(Activity activity, int mode, OnCertificationCallback certificationCallback) {
        RealNameDialog dialog = new RealNameDialog(activity, mode);
        dialog.setCertificationCallback(certificationCallback);
        DialogUtils.showDialog(activity, dialog);
    }

}
