/*
 * Reworks the look of FlyVerify's one-key login page: it hides the library's own body and title
 * views, inflates dy_self_login_mob_layout into a centred 305 by 325 dp container, and forwards
 * actions from the custom views to the hidden library controls. onCreate captures the library
 * views in initViews and then adjusts the window in applyWindowInsets, which relies on the
 * activity and containerView fields set there. Each onResume copies the masked phone number,
 * operator name and agreement state into the custom layout. It also builds the clickable agreement
 * text and wires the buttons for one-key login, code login, loginWithWeiXin and closing the page.
 */
package com.melvilia.gamesdk.pro.login2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fly.verify.FlyVerify;
import cn.fly.verify.ui.component.LoginAdapter;

import com.melvilia.gamesdk.common.utils.DimenUtils;
import com.melvilia.gamesdk.common.utils.OperatorUtils;
import com.melvilia.gamesdk.common.utils.ResourceUtils;
import com.melvilia.gamesdk.common.utils.ToastUtils;
import com.melvilia.gamesdk.common.webview.WebViewActivity;
import com.melvilia.gamesdk.pro.login.DyApiImpl2;
import com.melvilia.gamesdk.pro.bootstrap.SdkBootstrap;

public class OneKeyLoginAdapter extends LoginAdapter {

    //授权页布局容器
    private LinearLayout containerView;
    //Activity
    private Activity activity;
    //授权页头部布局
    private RelativeLayout titleLayout;
    //一键登录
    private Button loginButton;
    //本机手机号
    private TextView securityPhoneText;
    private TextView titleText;
    private TextView hintText;
    // 协议勾选状态
    private CheckBox agreementCheckBox;
    //运营商
    private String operatorName;
    //授权页所有布局
    private ViewGroup bodyView;
    //授权页自定义布局
    private View loginView;
    //协议链接
    private String protocolUrl;

    @Override
    public void onCreate() {
        super.onCreate();

        //初始化授权页控件
        initViews();
        //状态栏、刘海屏适配
        applyWindowInsets();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        //自定义布局-登录授权页面内容控件
        TextView securityPhone = loginView.findViewById(ResourceUtils.getId(getActivity(), "dy_security_phone_tv"));
        // These views are looked up by resource name on every resume, so each name must exist in
        // the inflated layout; the listeners below are set again each time, replacing the earlier
        // ones.
        TextView serviceName = loginView.findViewById(ResourceUtils.getId(getActivity(), "dy_service_name_tv"));
        TextView login = loginView.findViewById(ResourceUtils.getId(getActivity(), "login_tv"));
        ImageView loginVerifyCode = loginView.findViewById(ResourceUtils.getId(getActivity(), "login_verify_code_iv"));
        ImageView loginWx = loginView.findViewById(ResourceUtils.getId(getActivity(), "login_wx_iv"));
        CheckBox checkBox = loginView.findViewById(ResourceUtils.getId(getActivity(), "agree_ck"));
        TextView protocol = loginView.findViewById(ResourceUtils.getId(getActivity(), "protocol_tv"));
        ImageView close = loginView.findViewById(ResourceUtils.getId(getActivity(), "close_iv"));

        securityPhone.setText(securityPhoneText.getText());
        // Operator types 1, 2 and 3 each map to a fixed carrier name; any other value leaves the
        // text as the layout defines it.
        if (OperatorUtils.getOperatorType() == 1) {
            serviceName.setText("中国移动");
        } else if (OperatorUtils.getOperatorType() == 2) {
            serviceName.setText("中国联通");
        } else if (OperatorUtils.getOperatorType() == 3) {
            serviceName.setText("中国电信");
        }
        // The loginWithWeiXin icon shows only when DyApiImpl2 has a non-empty WeiXin app id, and
        // the code-login icon only when SdkBootstrap returns a non-empty mob token.
        if (TextUtils.isEmpty(DyApiImpl2.getInstance().getWeiXinAppId())) {
            loginWx.setVisibility(View.GONE);
        } else {
            loginWx.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(SdkBootstrap.getMobToken(getActivity()))) {
            loginVerifyCode.setVisibility(View.GONE);
        } else {
            loginVerifyCode.setVisibility(View.VISIBLE);
        }

        //用户协议
        protocol.setText(buildProtocolText());
        // LinkMovementMethod is what lets the ClickableSpans in the agreement text receive taps.
        protocol.setMovementMethod(LinkMovementMethod.getInstance());

        // 自定义勾选框同步到授权页原有勾选框
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirrors the custom box into the library's hidden agreement checkbox, so the
                // library sees the same agreement state when its own login button is clicked.
                agreementCheckBox.setChecked(isChecked);
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement must be ticked first; otherwise only a toast is shown and the page
                // stays open.
                if (!checkBox.isChecked()) {
                    ToastUtils.show("请阅读并同意用户协议及隐私政策");
                    return;
                }
                // Delegates to the library's hidden login button, so the library handles the tap
                // as if it came from its own page.
                loginButton.performClick();
            }
        });

        loginVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The authorisation page is closed before the code dialog opens, and the dialog is
                // attached to DyApiImpl2's current activity rather than this page's activity,
                // which is being finished.
                FlyVerify.finishOAuthPage();
                SelfLoginVerifyCodeDialog.show(DyApiImpl2.getInstance().getCurrentActivity(), 1);
            }
        });

        loginWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkBox.isChecked()) {
                    ToastUtils.show("请阅读并同意用户协议及隐私政策");
                    return;
                }
                FlyVerify.finishOAuthPage();
                DyApiImpl2.getInstance().loginWithWeiXin(DyApiImpl2.getInstance().getCurrentActivity());
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlyVerify.finishOAuthPage();
            }
        });
    }

    /**
     * 初始化授权页控件
     */
    private void initViews() {
        //获取授权页所有布局
        bodyView = getBodyView();
        containerView = (LinearLayout) getContainerView();

        // Fixed card size in dp, converted to pixels by DimenUtils and centred in the parent
        // through RelativeLayout params.
        float defWidth = 305.0F;
        float defHeight = 325.0F;
        int width = DimenUtils.dp2px(defWidth);
        int height = DimenUtils.dp2px(defHeight);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        containerView.setLayoutParams(params);
        containerView.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "dy_self_white_c_8_bg"));

        // activity must be set here, because applyWindowInsets runs next in onCreate and uses it.
        activity = getActivity();
        titleLayout = getTitlelayout();
        loginButton = getLoginBtn();

        securityPhoneText = getSecurityPhoneText();
        agreementCheckBox = getAgreementCheckbox();
        operatorName = getOperatorName();

        //隐藏授权页原有布局
        bodyView.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);

        //加载自定义授权页
        loginView = View.inflate(activity, ResourceUtils.getLayoutId(getActivity(), "dy_self_login_mob_layout"), null);
        // The custom layout is inflated without a parent and then added as a child of the
        // container.
        containerView.addView(loginView);
        // Setting a colour replaces the drawable background applied above; the 80 alpha byte makes
        // the black about half transparent.
        containerView.setBackgroundColor(Color.parseColor("#80000000"));
    }

    /**
     * 沉浸式状态栏，兼容水滴屏、刘海屏
     */
    private void applyWindowInsets() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//版本5.0以上的才做兼容处理
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置允许绘制系统栏
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏的背景色为透明
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            // On 6.0 and later this second call replaces the flags set above, keeping
            // LIGHT_STATUS_BAR and LAYOUT_FULLSCREEN but not LAYOUT_STABLE; the light flag draws
            // dark status icons on the transparent bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0以上的手机状态栏字体反色
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
        //兼容水滴屏，刘海屏
        containerView.setFitsSystemWindows(false);
        // On 9.0 and later the window may draw into the display cutout along short edges; the
        // attributes are set back on the window so the change is applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activity.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Builds the agreement sentence and styles it: all text black, then the operator terms, user
     * agreement and privacy policy in their own colours, each clickable without underline.
     * Operator types 1 to 3 choose both the terms title and protocolUrl; for any other type
     * operatorText stays empty, indexOf returns 0, the operator spans cover no characters, and
     * protocolUrl keeps whatever it held before.
     */
    private SpannableString buildProtocolText() {
        String operatorText = "";
        if (OperatorUtils.getOperatorType() == 1) {
            protocolUrl = "https://wap.cmpassport.com/resources/html/contract.html";
            operatorText = "《中国移动认证服务条款》";
        } else if (OperatorUtils.getOperatorType() == 2) {
            protocolUrl = "https://ms.zzx9.cn/html/oauth/protocol2.html";
            operatorText = "《中国联通认证服务条款》";
        } else if (OperatorUtils.getOperatorType() == 3) {
            protocolUrl = "https://e.189.cn/sdk/agreement/content.do?type=main&appKey=&hidetop=true&returnUrl=";
            operatorText = "《中国电信认证服务条款》";
        }
        String protocol = "登录即同意" + operatorText + "及《用户协议》和《隐私政策》并授权秒验使用本机号码登录";

        int blackColor = Color.parseColor("#000000");
        int operatorColor = Color.parseColor("#FFFE7A4E");
        int userColor = Color.parseColor("#6B77D0");
        int privateColor = Color.parseColor("#6B77D0");

        SpannableString privacyText = new SpannableString(protocol);

        int operatorStart = protocol.indexOf(operatorText);
        // Black is applied to the whole sentence first; the coloured spans added afterwards on
        // sub-ranges take effect over it.
        privacyText.setSpan(new ForegroundColorSpan(blackColor), 0, privacyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // protocolUrl is read when tapped, not when the span is built, so it reflects the
                // latest buildProtocolText call.
                openWebPage(protocolUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, operatorStart, operatorStart + operatorText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyText.setSpan(new ForegroundColorSpan(operatorColor), operatorStart, operatorStart + operatorText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String userString = "《用户协议》";
        if (!TextUtils.isEmpty(userString)) {
            // Offsets come from searching the built sentence, so the spans stay aligned with the
            // titles even when operatorText changes the sentence length.
            int userStart = protocol.indexOf(userString);
            privacyText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The URL is fetched from DyApiImpl2 at tap time.
                    openWebPage(DyApiImpl2.getInstance().getServiceProtocol());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, userStart, userStart + userString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacyText.setSpan(new ForegroundColorSpan(userColor), userStart, userStart + userString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        String privateString = "《隐私政策》";
        if (!TextUtils.isEmpty(privateString)) {
            int privateStart = protocol.lastIndexOf(privateString);
            privacyText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openWebPage(DyApiImpl2.getInstance().getPrivateProtocol());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, privateStart, privateStart + privateString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacyText.setSpan(new ForegroundColorSpan(privateColor), privateStart, privateStart + privateString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return privacyText;
    }

    private void openWebPage(String url) {
        // Every link in the agreement text opens in WebViewActivity, started from this page's
        // activity.
        WebViewActivity.start(getActivity(), url);
    }
}
