/*
 * Drives the steps after login: real-name certification, the privacy notice and poster that follow
 * for an adult, the notice shown to a minor, and the host-facing certification lookup. ID numbers
 * are built by idNumber for a chosen birth date so the age comes out exact. Each test logs in a
 * fresh player, fills the real-name dialog that then shows, and waits for the next dialog, toast
 * or callback result. The field results collects what the host callback receives, so later calls
 * append after earlier ones.
 */
package com.quicksdk.apiadapter.wuhanduoyou;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.melvilia.gamesdk.SdkTest;
import com.melvilia.gamesdk.common.webview.WebViewActivity;
import com.melvilia.gamesdk.openapi.OnCertificationCallback;
import com.melvilia.gamesdk.pro.dialog.PrivacyDialog;
import com.melvilia.gamesdk.pro.dialog.RealNameDialog;
import com.melvilia.gamesdk.pro.login.DyApiImpl2;
import com.melvilia.gamesdk.pro.model.LoginInfo;
import com.melvilia.gamesdk.pro.notice.MinorNoticeDialog;
import com.melvilia.gamesdk.u.other.PosterDialog;
import com.quicksdk.BaseCallBack;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AfterLoginTest extends SdkTest {

    /**
     * Holds each host callback result in arrival order, as the first argument turned into a
     * string.
     */
    private final List<String> results = new ArrayList<>();

    private final BaseCallBack callBack = new BaseCallBack() {
        @Override
        public void onSuccess(Object... args) {
            results.add(String.valueOf(args[0]));
        }
    };

    /**
     * An ID number with a valid check digit for the birth date.
     */
    static String idNumber(LocalDate birth) {
        // Builds the first 17 characters: a fixed six-digit prefix, the birth date as yyyyMMdd,
        // and "001".
        String body = "110105" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + "001";
        // One weight for each of the 17 characters, applied by position.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        // The weighted sum modulo 11 picks the check character from this table, so remainder 0
        // gives '1' and remainder 2 gives 'X'.
        return body + "10X98765432".charAt(sum % 11);
    }

    /**
     * Expects a real-name dialog to be showing already, which loginNewPlayer is relied on to bring
     * up, and fills its name and ID fields without submitting.
     */
    private RealNameDialog fill(String name, String id) {
        RealNameDialog dialog = shown(RealNameDialog.class);
        ((EditText) view(dialog, "username_et")).setText(name);
        ((EditText) view(dialog, "password_et")).setText(id);
        return dialog;
    }

    @Test
    public void anAdultCertifiesThenThePrivacyNoticeAndThePosterFollow() throws Exception {
        loginNewPlayer();
        // The birth date is exactly 30 years before today, which is why the age asserted below is
        // 30.
        RealNameDialog dialog = fill("张三", idNumber(LocalDate.now().minusYears(30)));
        click(view(dialog, "complete_verify_tv"));
        // Verification finishes after a delay, so the test waits for the privacy dialog instead of
        // checking at once.
        waitFor(() -> shown(PrivacyDialog.class) != null);

        assertFalse(dialog.isShowing());
        assertTrue(LoginInfo.getInstance().isAdult());
        assertEquals(30, LoginInfo.getInstance().getAge());
        click(view(shown(PrivacyDialog.class), "confirm_tv"));
        waitFor(() -> shown(PosterDialog.class) != null);
        click(view(shown(PosterDialog.class), "poster_iv"));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // Tapping the poster opens the web page activity with a URL ending in the activity page
        // path.
        assertTrue(page.getStringExtra("url").endsWith("/page/activity"));
    }

    @Test
    public void aMinorGetsTheMinorNotice() throws Exception {
        loginNewPlayer();
        // A birth date 12 years back makes the player a minor, so the minor notice shows instead
        // of the privacy dialog.
        click(view(fill("李四", idNumber(LocalDate.now().minusYears(12))), "complete_verify_tv"));
        waitFor(() -> shown(MinorNoticeDialog.class) != null);

        assertFalse(LoginInfo.getInstance().isAdult());
        assertEquals("退出游戏", ((TextView) view(shown(MinorNoticeDialog.class), "confirm_tv")).getText().toString());
    }

    @Test
    public void theRealNameDialogAsksForBothFieldsAndShowsTheServersRefusal() throws Exception {
        loginNewPlayer();
        // The name is empty, so the dialog rejects the input locally with a toast before any
        // server check.
        click(view(fill("", "110105199001010011"), "complete_verify_tv"));
        assertEquals("请输入您的真实姓名", ShadowToast.getTextOfLatestToast());
        click(view(fill("王五", ""), "complete_verify_tv"));
        assertEquals("请输入您的身份证号", ShadowToast.getTextOfLatestToast());
        // Both fields are filled, so this number goes to the server, whose refusal arrives later
        // as a toast while the dialog stays open.
        click(view(fill("王五", "110105199001010012"), "complete_verify_tv"));
        waitFor(() -> "身份证号码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(RealNameDialog.class).isShowing());
    }

    @Test
    public void theRealNameLookupGivesTheGameTheAgeAndCertification() throws Exception {
        // Before any login, function 105 answers an empty uid, age -1 and realName false.
        factory.adtExtend().callFunctionWithParamsCallBack(activity, 105, callBack);
        assertEquals("{\"uid\":\"\",\"age\":-1,\"realName\":false,\"resumeGame\":true,\"other\":\"\"}", results.get(0));

        String uid = loginNewPlayer();
        click(view(fill("张三", idNumber(LocalDate.now().minusYears(20))), "complete_verify_tv"));
        waitFor(() -> LoginInfo.getInstance().isAdult());
        factory.adtExtend().callFunctionWithParamsCallBack(activity, 105, callBack);
        // The second lookup is asynchronous, so the test waits until results holds two entries.
        waitFor(() -> results.size() == 2);

        assertEquals("{\"uid\":\"" + uid + "\",\"age\":20,\"realName\":true,\"resumeGame\":true,\"other\":\"\"}", results.get(1));
        assertEquals("18", factory.adtUser().getUserInfo(activity).getAge());
        assertEquals("1", factory.adtUser().getUserInfo(activity).getRealName());
        assertTrue(factory.adtExtend().isFunctionSupported(105));
    }

    @Test
    public void theCertificationDialogNeedsALogin() throws Exception {
        // With no login, the callback gets code -1 with a login-first message, and the same
        // message shows as a toast.
        DyApiImpl2.getInstance().showCertificationDialog(activity, new OnCertificationCallback() {
            @Override
            public void onCertificationSuccess(int isCert, int age) {
                results.add("certified");
            }

            @Override
            public void onCertificationFailure(String code, String message) {
                results.add(code + " " + message);
            }
        });
        assertEquals("[-1 请先登录]", results.toString());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        loginNewPlayer();
        // Login opens the real-name dialog by itself, so it is dismissed first; the later check
        // then proves the explicit call, here with a null callback, reopens it.
        shown(RealNameDialog.class).dismiss();
        DyApiImpl2.getInstance().showCertificationDialog(activity, null);
        assertNotNull(shown(RealNameDialog.class));
    }
}
