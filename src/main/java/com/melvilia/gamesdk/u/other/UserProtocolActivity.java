/*
 * Activity that shows the agreement text with two tappable titles, each opening its URL from
 * DyApiImpl2 in WebViewActivity. Agreeing records consent through submitUserProtocol before
 * answering; disagreeing and the back key answer no. Every answer closes the page and passes the
 * result to the after-protocol callback, if one is set.
 */
package com.melvilia.gamesdk.u.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.melvilia.gamesdk.common.utils.ResourceUtils;
import com.melvilia.gamesdk.common.webview.WebViewActivity;
import com.melvilia.gamesdk.pro.login.AfterProtocolCallback;
import com.melvilia.gamesdk.pro.login.DyApiImpl2;

/**
 * 用户协议及隐私政策：同意后保存，任一选择都交回登录流程
 */
public class UserProtocolActivity extends Activity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UserProtocolActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "dy_user_protocol_layout"));
        // Touching outside does not close the page, so it ends only through one of the answers.
        setFinishOnTouchOutside(false);

        TextView protocolText = findViewById(ResourceUtils.getId(this, "protocol_tv"));
        protocolText.setText(buildProtocolText());
        // Without LinkMovementMethod, the ClickableSpans would not receive taps.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(ResourceUtils.getId(this, "agree_tv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DyApiImpl2.getInstance().submitUserProtocol(true);
                answer(true);
            }
        });
        findViewById(ResourceUtils.getId(this, "disagree_tv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called; answer finishes the page itself, so back counts as a refusal rather
        // than a silent close.
        answer(false);
    }

    private void answer(boolean agreed) {
        // With no callback set, the page just closes and the result goes nowhere.
        finish();
        AfterProtocolCallback callback = DyApiImpl2.getInstance().getAfterProtocolCallback();
        if (callback != null) {
            callback.onProtocolResult(agreed);
        }
    }

    private SpannableString buildProtocolText() {
        String service = "《用户协议》";
        String privacy = "《隐私政策》";
        String text = "欢迎来到本游戏！在使用我们的服务前，请您仔细阅读并充分理解" + service + "和" + privacy
                + "。我们将严格按照协议收集、使用和保护您的个人信息。点击“同意”即表示您已阅读并同意上述协议的全部内容。";
        SpannableString spannable = new SpannableString(text);
        // Both titles are built into the text, so indexOf always finds them. Each span runs from
        // start to start plus the title's length, six characters here.
        link(spannable, text.indexOf(service), service.length(), DyApiImpl2.getInstance().getServiceProtocol());
        link(spannable, text.indexOf(privacy), privacy.length(), DyApiImpl2.getInstance().getPrivateProtocol());
        return spannable;
    }

    private void link(SpannableString spannable, int start, int length, final String url) {
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.start(UserProtocolActivity.this, url);
            }
        }, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
