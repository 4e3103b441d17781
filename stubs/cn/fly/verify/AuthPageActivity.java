/*
 * Stand-in for the one-tap phone sign-in SDK's authorisation page (not the real one): the masked
 * number, the agreement box and the login button, laid out so the app's LoginAdapter can restyle
 * them. Its container sits in a RelativeLayout.
 */
package cn.fly.verify;

import android.app.Activity;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fly.verify.datatype.VerifyResult;
import cn.fly.verify.ui.component.LoginAdapter;

public class AuthPageActivity extends Activity {
    static final String EXTRA_NUMBER = "number";

    private LoginAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlyVerify.page = this;
        final String number = getIntent().getStringExtra(EXTRA_NUMBER);
        final String operator = operator();

        RelativeLayout root = new RelativeLayout(this);
        RelativeLayout titleLayout = new RelativeLayout(this);
        TextView title = new TextView(this);
        title.setText("一键登录");
        titleLayout.addView(title);
        root.addView(titleLayout);

        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        LinearLayout body = new LinearLayout(this);
        body.setOrientation(LinearLayout.VERTICAL);
        TextView phoneText = new TextView(this);
        phoneText.setText(number.length() == 11 ? number.substring(0, 3) + "****" + number.substring(7) : number);
        final CheckBox agreement = new CheckBox(this);
        agreement.setText("同意服务条款");
        Button loginButton = new Button(this);
        loginButton.setText("本机号码一键登录");
        body.addView(phoneText);
        body.addView(agreement);
        body.addView(loginButton);
        container.addView(body);
        root.addView(container);
        setContentView(root);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!agreement.isChecked()) {
                    Toast.makeText(AuthPageActivity.this, "请先同意服务条款", Toast.LENGTH_SHORT).show();
                    return;
                }
                String token = FlyVerify.issueToken(number);
                finish();
                FlyVerify.callback.onComplete(new VerifyResult("op-" + token, token, operator));
            }
        });

        try {
            adapter = FlyVerify.adapterClass.newInstance();
        } catch (Exception e) {
            adapter = new LoginAdapter();
        }
        adapter.attach(this, body, container, titleLayout, loginButton, phoneText, agreement, operator);
        adapter.onCreate();
    }

    private String operator() {
        String code = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getSimOperator();
        if ("46001".equals(code) || "46006".equals(code) || "46009".equals(code)) {
            return "CUCC";
        }
        if ("46003".equals(code) || "46005".equals(code) || "46011".equals(code)) {
            return "CTCC";
        }
        return "CMCC";
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        FlyVerify.callback.onUserCanceled();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.onDestroy();
        if (FlyVerify.page == this) {
            FlyVerify.page = null;
        }
    }
}
