/*
 * Base for Robolectric tests. Before each test it starts the platform server at the SDK's base
 * URL, sets the channel config and registers QuickSDK notifiers that append one line per event to
 * told. It then builds an activity and passes it to the adapter's activity hook. After each test
 * it resets the SDK's static state by reflection, so no state carries over between tests. The
 * helpers drive the UI the way a player would and run the main looper while waiting for server
 * answers.
 */
package com.melvilia.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.melvilia.gamesdk.common.utils.ResourceUtils;
import com.melvilia.gamesdk.common.view.floatwindow.FloatWindow;
import com.melvilia.gamesdk.pro.api.SdkApiClient;
import com.melvilia.gamesdk.pro.dialog.RegisterSuccessDialog;
import com.melvilia.gamesdk.pro.model.LoginInfo;
import com.melvilia.gamesdk.pro.net.NetworkInitializer;
import com.melvilia.gamesdk.pro.weixin.WeiXinAuthManager;
import com.melvilia.gamesdk.u.other.UserProtocolActivity;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.wuhanduoyou.AdapterFactory;
import com.quicksdk.apiadapter.wuhanduoyou.PayAdapter;
import com.quicksdk.apiadapter.wuhanduoyou.UserAdapter;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.utility.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

import platform.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host: the game activity, the channel config and notifiers that write down what they
 * are told; the platform server stand-in runs on the manifest's address.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {

    protected final AdapterFactory factory = new AdapterFactory();
    /**
     * Entries appear in the order the notifiers fire. A successful login writes "login" followed
     * by the uid, name, token, age and real name, separated by spaces.
     */
    protected final List<String> told = new ArrayList<>();
    protected Activity activity;

    @Before
    public void startHost() throws Exception {
        // The server is up before anything below can send a request.
        PlatformServer.start(NetworkInitializer.getBaseUrl());
        AppConfig.getInstance().setConfigValue("screenOrientation", "portrait");
        AppConfig.getInstance().setConfigValue("quicksdk_channel_name", "wuhanduoyou");
        QuickSDK.getInstance()
                .setInitNotifier(new InitNotifier() {
                    public void onSuccess() { told.add("init"); }
                    public void onFailed(String message, String trace) { told.add("init failed"); }
                })
                .setLoginNotifier(new LoginNotifier() {
                    public void onSuccess(UserInfo u) {
                        told.add("login " + u.getUID() + " " + u.getUserName() + " " + u.getToken() + " " + u.getAge() + " " + u.getRealName());
                    }
                    public void onCancel() { told.add("login cancelled"); }
                    public void onFailed(String message, String trace) { told.add("login failed " + message); }
                })
                .setLogoutNotifier(new LogoutNotifier() {
                    public void onSuccess() { told.add("logout"); }
                    public void onFailed(String message, String trace) { told.add("logout failed"); }
                })
                .setPayNotifier(new PayNotifier() {
                    public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) { told.add("paid " + sdkOrderID + " " + cpOrderID); }
                    public void onCancel(String cpOrderID) { told.add("pay cancelled"); }
                    public void onFailed(String cpOrderID, String message, String trace) { told.add("pay failed " + cpOrderID + " " + message); }
                })
                .setExitNotifier(new ExitNotifier() {
                    public void onSuccess() { told.add("exit"); }
                    public void onFailed(String message, String trace) { told.add("exit failed"); }
                });
        // setup takes the activity through create, start and resume before the adapter sees it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        factory.adtActivity().onCreate(activity);
    }

    @After
    public void resetStatics() throws Exception {
        FloatWindow.destroy();
        // Puts the payment result, the server's paid flag and its discount settings back to the
        // values each test starts from.
        PayTask.setResultStatus("6001");
        PlatformServer.setPaid(false);
        PlatformServer.setDiscount(3, 100);
        stopServer();
        WeiXinAuthManager.getInstance().clear(activity);
        UserAdapter.getInstance().roleState = 0;
        // These instance fields are private, so each (object, field name) pair is cleared through
        // reflection.
        for (Object[] hostField : new Object[][]{{UserAdapter.getInstance(), "userInfo"}, {PayAdapter.getInstance(), "orderInfo"}}) {
            Field field = hostField[0].getClass().getDeclaredField((String) hostField[1]);
            field.setAccessible(true);
            field.set(hostField[0], null);
        }
        // Each entry names a class under com.melvilia.gamesdk and a static field;
        // "pro.model.LoginInfo#instance" becomes
        // com.melvilia.gamesdk.pro.model.LoginInfo.instance.
        for (String name : new String[]{"pro.login.DyApiImpl2#instance", "pro.model.LoginInfo#instance",
                "pro.cache.UserInfoDao#instance", "pro.cache.UserInfoCache#instance", "pro.cache.SystemDbHelper#instance",
                "pro.cache.UserDbHelper#instance", "pro.login.FloatBallHelper#instance",
                "common.utils.LoadingDialogUtils#loadingDialog", "pro.tracker.ActivityTracker#enabled"}) {
            String[] parts = name.split("#");
            Field field = Class.forName("com.melvilia.gamesdk." + parts[0]).getDeclaredField(parts[1]);
            field.setAccessible(true);
            // An open database helper is closed before its reference is dropped, so the next test
            // opens the database afresh.
            if (field.get(null) instanceof SQLiteOpenHelper) {
                ((SQLiteOpenHelper) field.get(null)).close();
            }
            // Boolean fields such as ActivityTracker.enabled go back to false, and every other
            // field goes back to null.
            field.set(null, field.getType() == boolean.class ? (Object) false : null);
        }
    }

    /**
     * Stops the platform server on the SDK's request thread, between two requests: a request cut
     * off as the server closes would be left waiting for its answer and hold up those after it.
     */
    protected static void stopServer() throws Exception {
        // requests is the client's private static executor. get() blocks the test until the
        // submitted stop has run on that executor.
        Field requests = SdkApiClient.class.getDeclaredField("requests");
        requests.setAccessible(true);
        ((ExecutorService) requests.get(null)).submit(PlatformServer::stop).get();
    }

    /**
     * Runs the main looper until the condition holds; answers from the server arrive there.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of idling the looper and then sleeping 10 ms, which adds up to about
        // five seconds of sleep before giving up.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        // One last check after the loop, so a timeout fails with the message "timed out" instead
        // of returning quietly.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * The newest dialog of the class that is showing, or null.
     */
    protected static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from newest to oldest and skips dismissed dialogs, so a dialog shown later wins
        // over an earlier one of the same class.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    protected static void click(View view) throws InterruptedException {
        view.performClick();
        // Idling runs whatever the click posted to the main looper before the test looks again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Agrees to the user protocol page the SDK started.
     */
    protected void agreeProtocol() throws InterruptedException {
        // Takes the next started intent from the shadow, consuming it, and fails unless it targets
        // the protocol page.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserProtocolActivity.class.getName(), intent.getComponent().getClassName());
        // The page is built from that intent, as the system would build it, and then its agree
        // button is clicked.
        UserProtocolActivity page = Robolectric.buildActivity(UserProtocolActivity.class, intent).setup().get();
        click(page.findViewById(ResourceUtils.getId(page, "agree_tv")));
    }

    /**
     * Logs a new player in as a user would: protocol, age notice, quick register, "play".
     */
    protected String loginNewPlayer() throws InterruptedException {
        factory.adtUser().login(activity);
        // Idled so that work posted by login has run before the protocol page is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        agreeProtocol();
        // Confirms the showing AlertDialog, then taps register on the latest dialog, which must be
        // the login page by then.
        click(shown(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE));
        click(view(ShadowDialog.getLatestDialog(), "register_tv"));
        // The registration answer comes from the server, so the test waits for the success dialog
        // rather than assuming it is there.
        waitFor(() -> shown(RegisterSuccessDialog.class) != null);
        click(view(shown(RegisterSuccessDialog.class), "play_game_tv"));
        // Any entry starting with "login" ends the wait, so a cancel or a failure ends it just as
        // a success does.
        waitFor(() -> !told.isEmpty() && told.get(told.size() - 1).startsWith("login"));
        return LoginInfo.getInstance().getUserId();
    }

    protected static View view(Dialog dialog, String name) {
        // Looks the view up by resource name in the dialog's own context.
        return dialog.findViewById(ResourceUtils.getId(dialog.getContext(), name));
    }
}
