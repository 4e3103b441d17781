/*
 * Exercises the self-run login mode, selected in customMode before each test: the SMS code dialog,
 * its input checks and countdown, links in the agreement text, and the one-tap page used when a
 * mob key is set in the manifest metadata and a SIM is present. Login opens a confirm dialog; its
 * positive button leads to the SMS dialog or to the one-tap activity, depending on the key and SIM
 * state. Results are read from toasts, from the started activity intents, and from the told list
 * that records host login callbacks. tapLink finds a link's position by scanning the laid-out text
 * and sends a real touch, so the URL it returns is the one the span actually opens.
 */
package com.quicksdk.apiadapter.wuhanduoyou;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melvilia.gamesdk.SdkTest;
import com.melvilia.gamesdk.common.utils.ResourceUtils;
import com.melvilia.gamesdk.pro.config.SdkConfigKeys;
import com.melvilia.gamesdk.pro.login.DyApiImpl2;
import com.melvilia.gamesdk.pro.login2.RealNameDialog;
import com.melvilia.gamesdk.pro.login2.SelfLoginVerifyCodeDialog;
import com.melvilia.gamesdk.pro.model.LoginInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.fly.verify.AuthPageActivity;
import platform.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CustomLoginTest extends SdkTest {

    @Before
    public void customMode() {
        // Custom type 1 turns on the self-run login screens; the two protocol URLs are the ones
        // the link taps are expected to open.
        DyApiImpl2.getInstance().setSelfCustomType(1);
        DyApiImpl2.getInstance().setServiceProtocol("https://game.example/service");
        DyApiImpl2.getInstance().setPrivateProtocol("https://game.example/privacy");
    }

    /**
     * Logs in and accepts the first confirm dialog, which in this setup, with no mob key, leads to
     * the SMS code dialog.
     */
    private SelfLoginVerifyCodeDialog openSmsDialog() throws InterruptedException {
        factory.adtUser().login(activity);
        waitFor(() -> shown(AlertDialog.class) != null);
        click(shown(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE));
        return shown(SelfLoginVerifyCodeDialog.class);
    }

    private static void type(SelfLoginVerifyCodeDialog dialog, String name, String text) {
        ((EditText) view(dialog, name)).setText(text);
    }

    /**
     * Taps a view and asserts the newest toast, which is valid only when the tap shows its toast
     * at once.
     */
    private static void tapExpectingToast(SelfLoginVerifyCodeDialog dialog, String name, String toast) throws InterruptedException {
        click(view(dialog, name));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Taps a point inside a link of an agreement text and answers the address of the page it
     * opened.
     */
    private static String tapLink(TextView text, String label) {
        // Clears earlier started activities so the intent read below can only come from this tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Layout layout = text.getLayout();
        // Character index where the label starts; the scan below compares character offsets
        // against it.
        int start = text.getText().toString().indexOf(label);
        for (int line = 0; line < layout.getLineCount(); line++) {
            // Tries every pixel column of every line until the character under that column falls
            // inside the label.
            for (int x = 0; x < layout.getWidth(); x++) {
                int offset = layout.getOffsetForHorizontal(line, x);
                // Needs an offset strictly after the first character and before the last one, so
                // for a six-character label "《…》" at start s only s+1 to s+4 match, the characters
                // inside the brackets.
                if (offset > start && offset < start + label.length() - 1) {
                    // Uses the vertical middle of the line, shifted by the view's top padding
                    // because layout coordinates leave it out.
                    float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + text.getTotalPaddingTop();
                    // A down followed by an up at the same point is a tap that the text's link
                    // handling reacts to; the x also gets the left padding added.
                    text.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x + text.getTotalPaddingLeft(), y, 0));
                    text.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + text.getTotalPaddingLeft(), y, 0));
                    Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                    // Returns the "url" extra of the page the tap started, or null if the tap
                    // started nothing.
                    return page == null ? null : page.getStringExtra("url");
                }
            }
        }
        // Reached only when no scanned column lands inside the label.
        return null;
    }

    @Test
    public void theSmsDialogSendsACodeCountsDownAndLogsIn() throws Exception {
        SelfLoginVerifyCodeDialog dialog = openSmsDialog();
        type(dialog, "telephone_et", "13912345678");
        click(view(dialog, "get_tel_verify_code_tv"));
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // One second after the code is sent, the send button is hidden and the countdown text is a
        // two-digit number starting with 8 followed by 秒.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, view(dialog, "get_tel_verify_code_tv").getVisibility());
        assertTrue(((TextView) view(dialog, "time_count_tv")).getText().toString().matches("8\\d秒"));
        // After 90 more seconds the countdown has run out and the send button shows again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertEquals(View.VISIBLE, view(dialog, "get_tel_verify_code_tv").getVisibility());

        // Uses the code the platform server issued for this number, so the server accepts the
        // login.
        type(dialog, "verify_code_et", PlatformServer.smsCode("13912345678"));
        ((CheckBox) view(dialog, "agree_ck")).setChecked(true);
        click(view(dialog, "login_tv"));
        waitFor(() -> !told.isEmpty());

        // The host gets the user id, the number masked to its first three and last four digits,
        // the token, and two zeros.
        assertEquals("login " + LoginInfo.getInstance().getUserId() + " 139****5678 " + LoginInfo.getInstance().getToken() + " 0 0", told.get(0));
        assertFalse(dialog.isShowing());

        // A successful SMS login goes on to the real-name dialog; a 40-year-old ID makes the
        // player an adult.
        RealNameDialog realName = shown(RealNameDialog.class);
        ((EditText) view(realName, "username_et")).setText("张三");
        ((EditText) view(realName, "password_et")).setText(AfterLoginTest.idNumber(java.time.LocalDate.now().minusYears(40)));
        click(view(realName, "complete_verify_tv"));
        waitFor(() -> LoginInfo.getInstance().isAdult());
        assertFalse(realName.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSmsDialogChecksItsInputAndTheServerChecksTheCode() throws Exception {
        SelfLoginVerifyCodeDialog dialog = openSmsDialog();
        assertEquals("https://game.example/privacy", tapLink((TextView) view(dialog, "protocol_tv"), "《隐私政策》"));
        tapExpectingToast(dialog, "get_tel_verify_code_tv", "请输入手机号码！");
        // Ten digits starting with 2 fail the number-format check.
        type(dialog, "telephone_et", "2391234567");
        tapExpectingToast(dialog, "get_tel_verify_code_tv", "请输入正确的手机号码！");
        // The phone number is still invalid and no code is entered, yet the agreement toast
        // appears, so the agreement is checked first.
        tapExpectingToast(dialog, "login_tv", "请阅读并同意用户协议及隐私政策");

        ((CheckBox) view(dialog, "agree_ck")).setChecked(true);
        type(dialog, "telephone_et", "13912340000");
        // With the agreement ticked and a valid number, the missing code is the next thing
        // reported.
        tapExpectingToast(dialog, "login_tv", "请输入短信验证码！");

        // "12345" is not the issued code, so the server refuses it with code 1004; the host is
        // told of the failure and the toast shows the server's message.
        type(dialog, "verify_code_et", "12345");
        click(view(dialog, "login_tv"));
        waitFor(() -> !told.isEmpty());
        assertEquals("login failed 登录失败（1004）验证码错误", told.get(0));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }

    private void setSim(int state, String number) {
        Context app = RuntimeEnvironment.getApplication();
        // Grants the phone-state permission so the SDK can read the SIM state and number set
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(state);
        shadowOf(telephony).setLine1Number(number);
        shadowOf(telephony).setSimOperator("46000");
    }

    private void setMobKey() {
        Context app = RuntimeEnvironment.getApplication();
        // Writes the mob key into the app's manifest metadata, where the SDK reads it to choose
        // one-tap login.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(SdkConfigKeys.KEY_MOB_KEY, "mob-key");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withTheMobKeyTheOneTapPageLogsInWithTheSimNumber() throws Exception {
        setMobKey();
        setSim(TelephonyManager.SIM_STATE_READY, "13700001111");
        factory.adtUser().login(activity);
        waitFor(() -> shown(AlertDialog.class) != null);
        click(shown(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE));

        // With the key and a ready SIM, the confirm button starts the one-tap activity instead of
        // opening a dialog.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AuthPageActivity.class.getName(), intent.getComponent().getClassName());
        // The activity is built by hand from the captured intent, so the page under test gets the
        // same extras.
        Activity page = Robolectric.buildActivity(AuthPageActivity.class, intent).setup().get();
        TextView phone = page.findViewById(ResourceUtils.getId(page, "dy_security_phone_tv"));
        assertEquals("137****1111", phone.getText().toString());
        assertEquals("中国移动", ((TextView) page.findViewById(ResourceUtils.getId(page, "dy_service_name_tv"))).getText().toString());

        TextView agreement = page.findViewById(ResourceUtils.getId(page, "protocol_tv"));
        assertEquals("https://game.example/service", tapLink(agreement, "《用户协议》"));
        click(page.findViewById(ResourceUtils.getId(page, "login_tv")));
        // Tapping login before ticking the agreement shows the agreement toast and does not log
        // in.
        assertEquals("请阅读并同意用户协议及隐私政策", ShadowToast.getTextOfLatestToast());
        ((CheckBox) page.findViewById(ResourceUtils.getId(page, "agree_ck"))).setChecked(true);
        click(page.findViewById(ResourceUtils.getId(page, "login_tv")));
        waitFor(() -> !told.isEmpty());

        assertEquals("login " + LoginInfo.getInstance().getUserId() + " 137****1111 " + LoginInfo.getInstance().getToken() + " 0 0", told.get(0));
        // The host sees the masked number, while LoginInfo keeps the full SIM number.
        assertEquals("13700001111", LoginInfo.getInstance().getMobile());
    }

    @Test
    public void withoutASimTheOneTapLoginFallsBackToTheSmsDialog() throws Exception {
        setMobKey();
        // An absent SIM with no number makes the one-tap path fall back to the SMS dialog even
        // though the mob key is set.
        setSim(TelephonyManager.SIM_STATE_ABSENT, null);
        factory.adtUser().login(activity);
        waitFor(() -> shown(AlertDialog.class) != null);
        click(shown(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE));
        assertNotNull(shown(SelfLoginVerifyCodeDialog.class));
    }
}
