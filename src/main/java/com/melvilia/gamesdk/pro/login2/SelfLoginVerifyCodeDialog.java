/*
 * Runs a phone-number and SMS-code login. sendVerifyCode validates the number and requests a code
 * through SdkApiClient; on success it starts a 90-second countdown that swaps the send link for a
 * seconds display. submitLogin checks the agreement box and both inputs, then passes the request
 * to LoginResponseCallback. findViews binds the views and raises the static isShowing flag,
 * initViews creates the timer and picks which icons appear, and initListeners wires the buttons,
 * so findViews must come before the other two. Other buttons switch to MobLoginHelper's login or
 * WeiXin login, and the agreement text carries links to the service and privacy pages.
 */
package com.melvilia.gamesdk.pro.login2;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvilia.gamesdk.common.base.BaseDialog;
import com.melvilia.gamesdk.common.utils.DialogUtils;
import com.melvilia.gamesdk.common.utils.ResponseParser;
import com.melvilia.gamesdk.common.utils.LoadingDialogUtils;
import com.melvilia.gamesdk.common.utils.ToastUtils;
import com.melvilia.gamesdk.common.webview.WebViewActivity;
import com.melvilia.gamesdk.pro.bootstrap.SdkBootstrap;
import com.melvilia.gamesdk.pro.login.DyApiImpl2;
import com.melvilia.gamesdk.pro.http.ErrorParser;
import com.melvilia.gamesdk.pro.http.ResponseCallback;
import com.melvilia.gamesdk.pro.login.LoginResponseCallback;
import com.melvilia.gamesdk.pro.api.SdkApiClient;

/**
 * @description: 短信验证码登录页面
 */
public class SelfLoginVerifyCodeDialog extends BaseDialog {

    /**
     * The getCodeText null check skips updates when views were never bound. countdownText is bound
     * in the same findViews call, so it is treated as set whenever getCodeText is.
     */
    private class VerifyCodeTimer extends CountDownTimer {

        VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (getCodeText != null) {
                // Only here does the send link come back after a successful send; the cancel in
                // dismiss stops the timer without calling onFinish.
                getCodeText.setText("获取验证码");
                getCodeText.setVisibility(View.VISIBLE);
                countdownText.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (getCodeText != null) {
                // Integer division floors the remaining time: 45,600 ms left gives "45秒".
                String countTime = millisUntilFinished / 1000 + "秒";
                // With getCodeText hidden during the countdown, its click listener cannot start a
                // second send until onFinish shows it again.
                getCodeText.setVisibility(View.GONE);
                countdownText.setVisibility(View.VISIBLE);
                countdownText.setText(countTime);
            }
        }
    }

    private int loginType;// 为1时显示返回图标，否则显示关闭图标

    private EditText phoneInput;// 手机号码输入框
    private EditText codeInput;// 验证码输入框
    private ImageView backIcon;// 返回图标
    private ImageView closeIcon;// 关闭图标
    private ImageView clearPhoneIcon;// 清除手机号码图标
    private ImageView clearCodeIcon;// 清除验证码图标
    private ImageView verifyCodeLoginIcon;// 验证码登录图标
    private ImageView wxLoginIcon;// 微信登录图标
    private CheckBox agreeCheckBox;// 同意协议复选框
    private TextView getCodeText;// 发送验证码文本
    private TextView countdownText;// 验证码倒计时文本
    private TextView loginText;// 登录文本
    private TextView protocolText;// 用户协议及隐私协议文本

    /**
     * Created in initViews; started by a successful send and cancelled by dismiss.
     */
    private VerifyCodeTimer codeTimer;// 计时器

    /**
     * Static, so every instance shares it: findViews sets it and dismiss clears it. It is public,
     * so other classes can read it to check whether one of these dialogs is up.
     */
    public static boolean isShowing = false;// 是否正在显示

    public SelfLoginVerifyCodeDialog(Activity activity, int type) {
        super(activity);
        loginType = type;
    }

    @Override
    public String getLayoutName() {
        return "dy_self_login_verify_code_dialog";
    }

    /**
     * Stops the countdown and clears the static flag after the base dismiss. Any path that closes
     * the dialog without going through this method leaves the flag set to true.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // codeTimer is assigned in initViews, so this relies on initViews having run before any
        // dismiss.
        codeTimer.cancel();
        isShowing = false;
    }

    /**
     * 创建手机号码验证登录框
     * @param activity 上下文
     * @param type 为1时显示返回图标，否则显示关闭图标
     */
    public static void show(Activity activity, int type) {
        DialogUtils.showDialog(activity, new SelfLoginVerifyCodeDialog(activity, type));
    }

    @Override
    public void initViews() {
        // 创建计时器
        codeTimer = new VerifyCodeTimer(90000, 1000);
        // 设置用户服务协议和隐私协议
        protocolText.setText(buildProtocolText());
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        // Type 1 offers a back icon that returns to MobLoginHelper's login. Any other value offers
        // a close icon that only dismisses.
        if (loginType == 1) {
            backIcon.setVisibility(View.VISIBLE);
            closeIcon.setVisibility(View.GONE);
        } else {
            backIcon.setVisibility(View.GONE);
            closeIcon.setVisibility(View.VISIBLE);
        }
        // The WeiXin entry appears only when a WeiXin app id is configured.
        if (TextUtils.isEmpty(DyApiImpl2.getInstance().getWeiXinAppId())) {
            wxLoginIcon.setVisibility(View.GONE);
        } else {
            wxLoginIcon.setVisibility(View.VISIBLE);
        }
        // 是否显示验证码登录图标
        if (TextUtils.isEmpty(SdkBootstrap.getMobToken(getContext()))) {
            // With no mob token, the icon that switches to MobLoginHelper's login is hidden.
            verifyCodeLoginIcon.setVisibility(View.GONE);
        } else {
            verifyCodeLoginIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListeners() {
        // 返回按钮
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs first, so the timer is cancelled and isShowing cleared before the
                // other login starts.
                dismiss();
                // 关闭当前框并调起登录
                MobLoginHelper.startLogin(getActivity());
            }
        });
        // 关闭按钮
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 发送验证码
        getCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode();
            }
        });
        // 登录按钮
        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLogin();
            }
        });
        // 关闭当前框并调起登录
        verifyCodeLoginIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                MobLoginHelper.startLogin(getActivity());
            }
        });
        // 微信登录按钮
        wxLoginIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WeiXin login requires the agreement box, as submitLogin does; sendVerifyCode has
                // no such check.
                if (!agreeCheckBox.isChecked()) {
                    ToastUtils.show("请阅读并同意用户协议及隐私政策");
                    return;
                }
                dismiss();
                DyApiImpl2.getInstance().loginWithWeiXin(getActivity());
            }
        });
        // 清除验证码
        clearCodeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") fires the watcher below, which hides the clear icon for the
                // now-empty field.
                codeInput.setText("");
            }
        });
        // 清除手机号码
        clearPhoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneInput.setText("");
            }
        });
        // 监听输入框状态
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same focus rule as the code field: losing focus hides the icon, and gaining
                // focus shows it only when there is text.
                if (!hasFocus) {
                    clearPhoneIcon.setVisibility(View.GONE);
                } else if (phoneInput.getText().length() > 0) {
                    clearPhoneIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    clearCodeIcon.setVisibility(View.GONE);
                } else if (codeInput.getText().length() > 0) {
                    clearCodeIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the focus listener, this also requires focus, so text set while the field
                // is unfocused keeps the icon hidden.
                if (s != null && s.length() > 0 && phoneInput.hasFocus()) {
                    clearPhoneIcon.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0 && codeInput.hasFocus()) {
                    clearCodeIcon.setVisibility(View.VISIBLE);
                } else {
                    clearCodeIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void findViews() {
        // isShowing is raised during view binding and stays true until dismiss runs.
        isShowing = true;
        backIcon = (ImageView) findViewByName("back_iv");
        closeIcon = (ImageView) findViewByName("close_iv");
        phoneInput = (EditText) findViewByName("telephone_et");
        // The phone field's clear icon is bound under the name clear_username_iv.
        clearPhoneIcon = (ImageView) findViewByName("clear_username_iv");
        codeInput = (EditText) findViewByName("verify_code_et");
        clearCodeIcon = (ImageView) findViewByName("clear_verify_code_iv");
        getCodeText = (TextView) findViewByName("get_tel_verify_code_tv");
        countdownText = (TextView) findViewByName("time_count_tv");
        loginText = (TextView) findViewByName("login_tv");
        verifyCodeLoginIcon = (ImageView) findViewByName("login_verify_code_iv");
        wxLoginIcon = (ImageView) findViewByName("login_wx_iv");
        agreeCheckBox = (CheckBox) findViewByName("agree_ck");
        protocolText = (TextView) findViewByName("protocol_tv");
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        // Read without trim, unlike in submitLogin, so surrounding spaces count toward the
        // 11-character length.
        String phone = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号码！");
            return;
        } else {
            // Only the first character and the length are checked: "13800000000" passes, while
            // "1380000000" (10 characters) and "23800000000" fail.
            if (!phone.startsWith("1") || phone.length() != 11) {
                ToastUtils.show("请输入正确的手机号码！");
                return;
            }
        }
        LoadingDialogUtils.show(getContext());
        // "login" is passed as the first argument. The countdown starts only when the response
        // parses as successful, so a failed send leaves the send link usable for another try.
        new SdkApiClient().sendSmsCode("login", phone, new ResponseCallback<String>() {

            @Override
            public void onSuccess(String data) {
                LoadingDialogUtils.dismiss();
                if (ResponseParser.isSuccess(data)) {
                    codeTimer.start();
                    ToastUtils.show(ResponseParser.getMessage(data));
                } else {
                    ToastUtils.show(ResponseParser.getErrorMessage(data));
                }
            }

            @Override
            public void onError(Throwable e, boolean isNetworkError) {
                // isNetworkError is not used; the message comes from ErrorParser and the send link
                // stays visible.
                LoadingDialogUtils.dismiss();
                ToastUtils.show(ErrorParser.getMessage(e));
            }
        });
    }

    /**
     * 设置服务协议
     * @return 协议
     */
    private SpannableString buildProtocolText() {
        int protocolColor = Color.parseColor("#6B77D0");
        int privacyColor = Color.parseColor("#6B77D0");
        // Character offsets: 《服务协议》 spans [5, 11) and 《隐私政策》 spans [12, 18). Each marker must
        // appear verbatim in allStr, because an indexOf result of -1 would give setSpan an invalid
        // range.
        String allStr = "登录即同意《服务协议》和《隐私政策》并授权秒验使用本机号码登录";
        String protocol = "《服务协议》";
        String privacy = "《隐私政策》";
        SpannableString spannableString = new SpannableString(allStr);
        if (!TextUtils.isEmpty(protocol)) {
            // The link text has no underline, and the ForegroundColorSpan below supplies its
            // color. The link movement method set in initViews passes taps to the spans.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // 跳转至webView容器加载协议内容
                    String url = DyApiImpl2.getInstance().getServiceProtocol();
                    // The URL is read when the link is tapped, not when the text is built, so the
                    // value DyApiImpl2 holds at tap time is used.
                    WebViewActivity.start(getActivity(), url);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, allStr.indexOf(protocol), allStr.indexOf(protocol) + protocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at its
            // edges. The colour and click spans cover the same range.
            spannableString.setSpan(new ForegroundColorSpan(protocolColor), allStr.indexOf(protocol), allStr.indexOf(protocol)
                    + protocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(privacy)) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // 跳转至webView容器加载协议内容
                    String url = DyApiImpl2.getInstance().getPrivateProtocol();
                    WebViewActivity.start(getActivity(), url);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, allStr.indexOf(privacy), allStr.indexOf(privacy) + privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Same range pattern as the service link, using the privacy marker's offsets.
            spannableString.setSpan(new ForegroundColorSpan(privacyColor), allStr.indexOf(privacy), allStr.indexOf(privacy)
                    + privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * 提交登录
     */
    private void submitLogin() {
        // 判断是否勾选协议
        if (!agreeCheckBox.isChecked()) {
            ToastUtils.show("请阅读并同意用户协议及隐私政策");
            return;
        }
        // Trimmed here, then checked against the same rule as in sendVerifyCode: it must start
        // with "1" and be 11 characters long. The agreement check above runs first, so an
        // unchecked box is reported even when the fields are empty.
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号码！");
            return;
        } else {
            if (!phone.startsWith("1") || phone.length() != 11) {
                ToastUtils.show("请输入正确的手机号码！");
                return;
            }
        }
        String code = codeInput.getText().toString().trim();
        // The code is only checked for emptiness here; its length and content are not validated.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show("请输入短信验证码！");
            return;
        }
        // LoginResponseCallback closes this dialog on success; "" is the password, which an SMS
        // login has none of, and "3" the phone login type.
        LoadingDialogUtils.show(getContext());
        // 验证码登录
        new SdkApiClient().loginWithVerifyCode(phone, code, new LoginResponseCallback(getActivity(), "", "3", this));
    }
}
