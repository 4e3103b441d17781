/*
 * Tests WeChat login from the account page, and WeChat binding through DyApiImpl2. Each path
 * answers the consent AlertDialog titled 微信授权 with its positive or negative button. Login outcomes
 * are read from told. Bind and check outcomes are added to results by the two callbacks, so the
 * binding test compares the whole list in call order.
 */
package com.quicksdk.apiadapter.wuhanduoyou;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.melvilia.gamesdk.SdkTest;
import com.melvilia.gamesdk.common.base.BaseDialog;
import com.melvilia.gamesdk.openapi.DyWeiXinResult;
import com.melvilia.gamesdk.openapi.OnBindWeiXinCallback;
import com.melvilia.gamesdk.openapi.OnCheckBindWxCallback;
import com.melvilia.gamesdk.pro.login.DyApiImpl2;
import com.melvilia.gamesdk.pro.model.LoginInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WeChatTest extends SdkTest {

    /**
     * Filled only by bindCallback and checkCallback. Waiting on its size is how the binding test
     * knows a call has answered.
     */
    private final List<String> results = new ArrayList<>();

    private void openAccountPageAndTapWeChat() throws InterruptedException {
        // setWeiXin comes before any WeChat action in this class; the binding test likewise calls
        // it before checking or binding.
        DyApiImpl2.getInstance().setWeiXin("wx-app-id", "wx-app-key");
        factory.adtUser().login(activity);
        agreeProtocol();
        click(shown(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE));
        click(view(shown(BaseDialog.class), "wx_login_tv"));
    }

    private void answerConsent(int button) throws InterruptedException {
        // Takes whichever AlertDialog is shown. The title check fails the test if that is not the
        // consent dialog.
        AlertDialog consent = shown(AlertDialog.class);
        assertEquals("微信授权", shadowTitle(consent));
        click(consent.getButton(button));
    }

    private static String shadowTitle(AlertDialog dialog) {
        return org.robolectric.Shadows.shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void weChatLoginFromTheAccountPage() throws Exception {
        openAccountPageAndTapWeChat();
        answerConsent(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !told.isEmpty());

        assertEquals("login " + LoginInfo.getInstance().getUserId() + " " + LoginInfo.getInstance().getUsername() + " "
                + LoginInfo.getInstance().getToken() + " 0 0", told.get(0));
        // A WeChat login also stores a union id, here one starting with union_.
        assertTrue(LoginInfo.getInstance().getUnionId().startsWith("union_"));
    }

    @Test
    public void deniedAuthorisationFailsTheLogin() throws Exception {
        openAccountPageAndTapWeChat();
        answerConsent(DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> !told.isEmpty());
        // A refusal is reported as a login failure with code -4.
        assertEquals("login failed 登录失败（-4）用户拒绝授权", told.get(0));
    }

    private final OnBindWeiXinCallback bindCallback = new OnBindWeiXinCallback() {
        @Override
        public void onBindSuccess(DyWeiXinResult result) {
            results.add("bound");
        }

        @Override
        public void onBindFailure(String code, String msg) {
            results.add("bind failed " + code + " " + msg);
        }
    };

    private final OnCheckBindWxCallback checkCallback = new OnCheckBindWxCallback() {
        @Override
        public void onCheckSuccess(boolean isBind) {
            results.add("is bound " + isBind);
        }

        @Override
        public void onCheckFailure(String code, String msg) {
            results.add("check failed " + code + " " + msg);
        }
    };

    @Test
    public void aPlayerBindsWeChatAfterDenyingItOnce() throws Exception {
        DyApiImpl2 api = DyApiImpl2.getInstance();
        // Before any login the check fails with -1 straight away, so results already holds the
        // entry without waiting.
        api.checkBindWeiXin(activity, checkCallback);
        assertEquals("check failed -1 用户未登录", results.get(0));

        loginNewPlayer();
        api.setWeiXin("wx-app-id", "wx-app-key");
        api.checkBindWeiXin(activity, checkCallback);
        // The waits count results: two after the check on a logged-in player, four after one
        // refused and one accepted bind, five after the last check.
        waitFor(() -> results.size() == 2);
        api.bindWeiXin(activity, bindCallback);
        answerConsent(DialogInterface.BUTTON_NEGATIVE);
        // Binding again after a refusal opens a new consent dialog rather than failing at once.
        api.bindWeiXin(activity, bindCallback);
        answerConsent(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> results.size() == 4);
        api.checkBindWeiXin(activity, checkCallback);
        waitFor(() -> results.size() == 5);

        // is bound false before and true after shows that the accepted bind changed what the check
        // reports.
        assertEquals("[check failed -1 用户未登录, is bound false, bind failed -4 用户拒绝授权, bound, is bound true]", results.toString());
    }
}
