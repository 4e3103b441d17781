/*
 * Collects a real name and an ID card number and sends them through SdkApiClient.verifyRealName.
 * On a successful response it stores the returned real and age values in the LoginInfo singleton,
 * closes itself, and then reports the same two values to the OnCertificationCallback. findViews
 * binds the view fields by layout name and initViews attaches every listener to them, so findViews
 * has to run first. Each input has a clear icon whose visibility follows the field's text and
 * focus.
 */
package com.melvilia.gamesdk.pro.login2;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvilia.gamesdk.common.base.BaseDialog;
import com.melvilia.gamesdk.common.utils.DialogUtils;
import com.melvilia.gamesdk.common.utils.ResponseParser;
import com.melvilia.gamesdk.common.utils.LoadingDialogUtils;
import com.melvilia.gamesdk.common.utils.ToastUtils;
import com.melvilia.gamesdk.openapi.OnCertificationCallback;
import com.melvilia.gamesdk.pro.login.DyApiImpl2;
import com.melvilia.gamesdk.pro.http.ErrorParser;
import com.melvilia.gamesdk.pro.http.ResponseCallback;
import com.melvilia.gamesdk.pro.api.SdkApiClient;
import com.melvilia.gamesdk.pro.model.LoginInfo;

/**
 * @description: 实名认证框
 */
public class RealNameDialog extends BaseDialog {
    private EditText usernameInput;// 用户名称输入框
    private EditText idCardInput;// 身份证号输入框
    private ImageView clearUsernameIcon;// 清除用户名称图标
    private ImageView clearIdCardIcon;// 清除身份证号图标
    private TextView nextVerifyText;// 下次验证文本
    private TextView completeVerifyText;// 完成认证文本

    /**
     * May be null: the success path checks it before calling it, and LoginInfo is updated whether
     * or not it is present.
     */
    private OnCertificationCallback callback;// 实名认证回调

    public RealNameDialog(Activity activity, OnCertificationCallback callback) {
        super(activity);
        this.callback = callback;
    }

    @Override
    public String getLayoutName() {
        return "dy_self_real_name_dialog";
    }

    @Override
    public void initViews() {
        // 开始验证
        completeVerifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so input made only of spaces fails the emptiness checks
                // below and no request is sent.
                final String username = usernameInput.getText().toString().trim();
                String idCard = idCardInput.getText().toString().trim();
                if (TextUtils.isEmpty(username)) {
                    ToastUtils.show("请输入您的真实姓名");
                    return;
                }
                if (TextUtils.isEmpty(idCard)) {
                    ToastUtils.show("请输入您的身份证号");
                    return;
                }
                // The loading dialog shown here is dismissed as the first step of both onSuccess
                // and onError, so every response path closes it.
                LoadingDialogUtils.show(getActivity());
                // 请求实名认证接口
                new SdkApiClient().verifyRealName(username, idCard, new ResponseCallback<String>() {

                    @Override
                    public void onSuccess(String data) {
                        LoadingDialogUtils.dismiss();
                        // A response that does not parse as successful keeps this dialog open with
                        // the server's error message, so the user can correct the input and submit
                        // again.
                        if (ResponseParser.isSuccess(data)) {
                            // real and age are read as ints from the response's data object;
                            // ResponseParser.getData is evaluated once for each field.
                            int real = ResponseParser.getData(data).optInt("real");
                            int age = ResponseParser.getData(data).optInt("age");
                            // LoginInfo is written before the dialog closes and before the
                            // callback runs, so a callback that reads LoginInfo already sees the
                            // new values.
                            LoginInfo.getInstance().setCertif(real);
                            LoginInfo.getInstance().setAge(age);
                            ToastUtils.show("实名认证成功");
                            dismiss();
                            if (callback != null) {
                                callback.onCertificationSuccess(real, age);
                            }
                        } else {
                            ToastUtils.show(ResponseParser.getErrorMessage(data));
                        }
                    }

                    @Override
                    public void onError(Throwable e, boolean isNetworkError) {
                        // isNetworkError is not used: network and other failures both show only
                        // the message ErrorParser derives from the exception, and the dialog stays
                        // open for a retry.
                        LoadingDialogUtils.dismiss();
                        ToastUtils.show(ErrorParser.getMessage(e));
                    }
                });
            }
        });
        // 下次验证
        nextVerifyText.setOnClickListener(new View.OnClickListener() {
            // Skipping closes the dialog and exits the game. The certification callback is
            // never called on this path.
            @Override
            public void onClick(View v) {
                dismiss();
                DyApiImpl2.getInstance().exitApp();
            }
        });
        // 清除用户名称
        clearUsernameIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field fires the TextWatcher below, which then hides this clear
                // icon.
                usernameInput.setText("");
            }
        });
        // 清除身份证号
        clearIdCardIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idCardInput.setText("");
            }
        });
        // 监听输入框状态
        usernameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus always hides the icon. Gaining focus shows it only when there is
                // text; with empty text the icon keeps whatever state the watcher last gave it.
                if (!hasFocus) {
                    clearUsernameIcon.setVisibility(View.GONE);
                } else if (usernameInput.getText().length() > 0) {
                    clearUsernameIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        idCardInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    clearIdCardIcon.setVisibility(View.GONE);
                } else if (idCardInput.getText().length() > 0) {
                    clearIdCardIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the focus listener, this shows the icon on any non-empty text whether or
                // not the field has focus. An example is text set by code on an unfocused field.
                if (s != null && s.length() > 0) {
                    clearUsernameIcon.setVisibility(View.VISIBLE);
                } else {
                    clearUsernameIcon.setVisibility(View.GONE);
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
                // Same rule as the name watcher: the icon's visibility follows only whether the
                // text is empty.
                if (s != null && s.length() > 0) {
                    clearIdCardIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIdCardIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void findViews() {
        // The ID card field and its clear icon are bound through the names password_et and
        // clear_password_iv. All six fields must be set here before initViews attaches listeners
        // to them.
        usernameInput = (EditText) findViewByName("username_et");
        idCardInput = (EditText) findViewByName("password_et");
        clearUsernameIcon = (ImageView) findViewByName("clear_username_iv");
        clearIdCardIcon = (ImageView) findViewByName("clear_password_iv");
        nextVerifyText = (TextView) findViewByName("next_verify_tv");
        completeVerifyText = (TextView) findViewByName("complete_verify_tv");
    }

    /**
     * 实名认证
     * @param activity 上下文
     * @param callback 回调
     */
    public static void show(Activity activity, OnCertificationCallback callback) {
        // Each call builds a new instance, so nothing typed in an earlier dialog carries over.
        DialogUtils.showDialog(activity, new RealNameDialog(activity, callback));
    }
}
