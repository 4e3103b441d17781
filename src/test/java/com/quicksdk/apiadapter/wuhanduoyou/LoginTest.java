/*
 * Drives the account flows through the adapter's user calls and the dialogs they show. It then
 * checks the strings recorded in told, the LoginInfo singleton and the adapter's user info. Each
 * test starts either from a player set up by loginNewPlayer or from a bare login call. waitFor is
 * used before reading any dialog or result that is not there straight after a call or click.
 */
package com.quicksdk.apiadapter.wuhanduoyou;

import android.widget.EditText;
import android.widget.TextView;

import com.melvilia.gamesdk.SdkTest;
import com.melvilia.gamesdk.common.base.BaseDialog;
import com.melvilia.gamesdk.common.utils.AppMetaUtils;
import com.melvilia.gamesdk.pro.dialog.RegisterSuccessDialog;
import com.melvilia.gamesdk.pro.model.LoginInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class LoginTest extends SdkTest {

    @Test
    public void aNewPlayerRegistersAndTheLoginNotifierGetsTheUser() throws Exception {
        String uid = loginNewPlayer();

        LoginInfo info = LoginInfo.getInstance();
        // The expected message joins the uid, the username and token held in LoginInfo, and two
        // zeros. Comparing only the last entry of told checks the latest report, not any earlier
        // one.
        assertEquals("login " + uid + " " + info.getUsername() + " " + info.getToken() + " 0 0", told.get(told.size() - 1));
        assertEquals(uid, factory.adtUser().getUserInfo(activity).getUID());
    }

    @Test
    public void afterARestartTheSavedAccountLogsInAndAWrongPasswordShowsTheServersMessage() throws Exception {
        loginNewPlayer();
        String username = LoginInfo.getInstance().getUsername();
        // After logout the adapter must report no user and LoginInfo must be logged out, so the
        // next login cannot reuse the session and goes through the page.
        factory.adtUser().logout(activity);
        assertEquals("logout", told.get(told.size() - 1));
        assertNull(factory.adtUser().getUserInfo(activity));
        assertFalse(LoginInfo.getInstance().isLogin());

        // onCreate runs again before login, as after a restart. The page must then be prefilled
        // with the saved username and AppMetaUtils' default password.
        factory.adtActivity().onCreate(activity);
        factory.adtUser().login(activity);
        // Both conditions are needed: reading account_et as soon as any BaseDialog shows could
        // find no such view yet.
        waitFor(() -> shown(BaseDialog.class) != null && view(shown(BaseDialog.class), "account_et") != null);
        BaseDialog page = shown(BaseDialog.class);
        EditText password = (EditText) view(page, "password_et");
        assertEquals(username, ((EditText) view(page, "account_et")).getText().toString());
        assertEquals(AppMetaUtils.getDefaultPassword(), password.getText().toString());

        password.setText("wrong-password");
        click(view(page, "login_tv"));
        waitFor(() -> told.get(told.size() - 1).startsWith("login failed"));
        // The server's text comes back twice: in the failure report after code 1002, and as the
        // latest toast.
        assertEquals("login failed 登录失败（1002）账号或密码错误", told.get(told.size() - 1));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());

        password.setText(AppMetaUtils.getDefaultPassword());
        click(view(page, "login_tv"));
        // The retry happens on the same page. Success is awaited by matching the user id now in
        // LoginInfo, and the page must then be closed.
        waitFor(() -> told.get(told.size() - 1).startsWith("login " + LoginInfo.getInstance().getUserId()));
        assertEquals(username, LoginInfo.getInstance().getUsername());
        assertFalse(page.isShowing());
    }

    @Test
    public void closingTheLoginPageReportsACancelledLoginAsAFailure() throws Exception {
        loginNewPlayer();
        factory.adtUser().logout(activity);
        factory.adtUser().login(activity);
        waitFor(() -> shown(BaseDialog.class) != null && view(shown(BaseDialog.class), "close_iv") != null);
        click(view(shown(BaseDialog.class), "close_iv"));
        waitFor(() -> told.get(told.size() - 1).startsWith("login failed"));
        // Closing the page goes through the failure path with code -1, not a separate cancel
        // report.
        assertEquals("login failed 登录失败（-1）登录取消", told.get(told.size() - 1));
    }

    @Test
    public void theRegisterDialogShowsTheNewAccount() throws Exception {
        factory.adtUser().login(activity);
        agreeProtocol();
        // Confirms the AlertDialog that follows agreeProtocol before register_tv can be tapped on
        // the account page.
        click(shown(android.app.AlertDialog.class).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        click(view(shown(BaseDialog.class), "register_tv"));
        waitFor(() -> shown(RegisterSuccessDialog.class) != null);
        RegisterSuccessDialog dialog = shown(RegisterSuccessDialog.class);
        assertEquals(LoginInfo.getInstance().getUsername(), ((TextView) view(dialog, "username_tv")).getText().toString());
        assertEquals(LoginInfo.getInstance().getPassword(), ((TextView) view(dialog, "password_tv")).getText().toString());
        // told must still be empty, so registering alone reports nothing.
        assertEquals("[]", told.toString());
    }
}
