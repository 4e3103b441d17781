/*
 * Robolectric runs a whole session in this one test. Notifiers are registered on QuickSDK first.
 * Building GameActivity then makes the adapters init and log in. The test finds each screen that
 * follows: the started protocol activity, then dialogs taken from ShadowDialog.getLatestDialog(),
 * and clicks views it looks up by resource name. A local PlatformServer at the SDK's base URL
 * answers requests and records role uploads, which the test reads back. Server answers come back
 * on the main looper, so every step ends in idle().
 */
package game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.melvilia.gamesdk.common.utils.ResourceUtils;
import com.melvilia.gamesdk.pro.net.NetworkInitializer;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.wuhanduoyou.AdapterFactory;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.utility.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import platform.PlatformServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example game: its activity does what the host framework does (adapters from AdapterFactory,
 * sdk init, then login), and a player taps through the login, the real-name check, a payment and
 * the exit dialog, while the game uploads its role. Prints what the notifiers receive.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    /**
     * Static so that GameActivity and the test body call the same adapter objects; the later
     * setGameRoleInfo, pay and exit calls go to the adapters that logged in.
     */
    static final AdapterFactory factory = new AdapterFactory();

    /**
     * Runs the adapter calls in the required order: the activity adapter sees onCreate first, then
     * the SDK inits, then login starts.
     */
    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            factory.adtActivity().onCreate(this);
            factory.adtSdk().init(this);
            factory.adtUser().login(this);
        }
    }

    /**
     * Each step reads the dialog the previous click opened, so the steps must stay in this order.
     */
    @Test
    public void play() throws Exception {
        // Started before anything else so the SDK's requests reach the local server.
        PlatformServer.start(NetworkInitializer.getBaseUrl());
        // Set before the activity is built, so the values are present when the adapters init and
        // log in.
        AppConfig.getInstance().setConfigValue("screenOrientation", "portrait");
        AppConfig.getInstance().setConfigValue("quicksdk_channel_name", "wuhanduoyou");
        // The notifiers are set before the activity exists because its onCreate already triggers
        // init and login, which report through them.
        QuickSDK.getInstance()
                .setInitNotifier(new InitNotifier() {
                    public void onSuccess() { System.out.println("init notifier: success"); }
                    public void onFailed(String message, String trace) { System.out.println("init notifier: failed " + message); }
                })
                .setPayNotifier(new PayNotifier() {
                    public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) { System.out.println("pay notifier: success " + cpOrderID); }
                    public void onCancel(String cpOrderID) { System.out.println("pay notifier: cancelled " + cpOrderID); }
                    public void onFailed(String cpOrderID, String message, String trace) { System.out.println("pay notifier: failed " + cpOrderID + " " + message); }
                })
                .setExitNotifier(new ExitNotifier() {
                    public void onSuccess() { System.out.println("exit notifier: success"); }
                    public void onFailed(String message, String trace) { System.out.println("exit notifier: failed " + message); }
                })
                .setLoginNotifier(new LoginNotifier() {
                    public void onSuccess(UserInfo u) {
                        System.out.println("login notifier: uid=" + u.getUID() + " username=" + u.getUserName()
                                + " token=" + u.getToken() + " age=" + u.getAge() + " realName=" + u.getRealName());
                    }
                    public void onCancel() { System.out.println("login notifier: cancelled"); }
                    public void onFailed(String message, String trace) { System.out.println("login notifier: failed " + message); }
                });

        // setup() drives the activity through create, start and resume, so GameActivity.onCreate
        // runs the init and login calls here.
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        idle();
        System.out.println("player agrees to the user protocol");
        // Robolectric records a started activity without launching it, so the test reads the class
        // name from the next started intent and builds that activity itself.
        Activity protocol = Robolectric.buildActivity(Class.forName(shadowOf(game).getNextStartedActivity().getComponent().getClassName())
                .asSubclass(Activity.class)).setup().get();
        click(protocol.findViewById(ResourceUtils.getId(protocol, "agree_tv")));
        System.out.println("player closes the age notice");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        System.out.println("player taps quick register");
        // After the notice, the latest dialog is the login page; quick register replaces it with
        // the register-success dialog read next.
        click(view(ShadowDialog.getLatestDialog(), "register_tv"));
        Dialog registered = ShadowDialog.getLatestDialog();
        System.out.println("register success dialog shows " + text(registered, "username_tv") + " / " + text(registered, "password_tv")
                + "; player taps play");
        click(view(registered, "play_game_tv"));

        // Tapping play opens the real-name dialog, which becomes the latest dialog.
        Dialog realName = ShadowDialog.getLatestDialog();
        System.out.println("real-name dialog shows; player enters a name and an adult's ID number");
        ((EditText) view(realName, "username_et")).setText("张三");
        ((EditText) view(realName, "password_et")).setText("110105199001010010");
        // Submitting opens a notice whose text is printed; confirming it opens a dialog that
        // close_iv dismisses.
        click(view(realName, "complete_verify_tv"));
        System.out.println("privacy notice: " + text(ShadowDialog.getLatestDialog(), "content_tv"));
        click(view(ShadowDialog.getLatestDialog(), "confirm_tv"));
        click(view(ShadowDialog.getLatestDialog(), "close_iv"));

        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("1");
        role.setServerName("一区");
        role.setGameRoleID("r1");
        role.setGameRoleName("勇者");
        role.setGameRoleLevel("1");
        // The role goes through the same adapter that logged in; idle() then lets the upload reach
        // the server.
        factory.adtUser().setGameRoleInfo(game, role, false);
        idle();
        // The last entry of the recorded list is the most recent upload, i.e. the one just made.
        Map<String, String> upload = PlatformServer.roles().get(PlatformServer.roles().size() - 1);
        System.out.println("server received role upload: type=" + upload.get("type") + " role=" + upload.get("roleName"));

        OrderInfo order = new OrderInfo();
        order.setCpOrderID("cp-order-1");
        order.setGoodsName("60钻石");
        order.setAmount(6.00);
        // After idle(), the latest dialog is the pay sheet shown for this order.
        factory.adtPay().pay(game, "order-1", "", order, role);
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        System.out.println("pay sheet shows " + text(sheet, "recharge_tv") + ", to pay " + text(sheet, "pay_money_tv")
                + "; player pays with Alipay");
        click(view(sheet, "confirm_pay_layout"));

        // exit is called twice. The negative button keeps the game running, so a second call is
        // needed to reach the positive button.
        factory.adtSdk().exit(game);
        System.out.println("exit dialog; player taps 再玩一会");
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        factory.adtSdk().exit(game);
        System.out.println("exit dialog; player taps 退出游戏");
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Resolves the id by name against the dialog's own context, the same way the SDK looks up its
     * resources.
     */
    static android.view.View view(Dialog dialog, String name) {
        return dialog.findViewById(ResourceUtils.getId(dialog.getContext(), name));
    }

    /**
     * The named view must be a TextView, or the cast throws.
     */
    static String text(Dialog dialog, String name) {
        return ((android.widget.TextView) view(dialog, name)).getText().toString();
    }

    /**
     * Idles after every click so whatever the click triggers, including server answers, has
     * settled before the next lookup.
     */
    static void click(android.view.View view) throws InterruptedException {
        view.performClick();
        idle();
    }

    /**
     * Lets server answers arrive on the main thread.
     */
    static void idle() throws InterruptedException {
        // Thirty rounds of looper idling with 10 ms sleeps, about 300 ms in all. This gives
        // background work time to post its results, and each later round runs what was posted.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
