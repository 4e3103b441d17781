package game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;

import com.melvilia.gamesdk.common.utils.ResourceUtils;
import com.melvilia.gamesdk.pro.net.NetworkInitializer;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.wuhanduoyou.AdapterFactory;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.utility.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import platform.PlatformServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example game: its activity does what the host framework does (adapters from AdapterFactory,
 * sdk init, then login), and a player taps through the login. Prints what the notifiers receive.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    static final AdapterFactory factory = new AdapterFactory();

    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            factory.adtActivity().onCreate(this);
            factory.adtSdk().init(this);
            factory.adtUser().login(this);
        }
    }

    @Test
    public void play() throws Exception {
        PlatformServer.start(NetworkInitializer.getBaseUrl());
        AppConfig.getInstance().setConfigValue("screenOrientation", "portrait");
        AppConfig.getInstance().setConfigValue("quicksdk_channel_name", "wuhanduoyou");
        QuickSDK.getInstance()
                .setInitNotifier(new InitNotifier() {
                    public void onSuccess() { System.out.println("init notifier: success"); }
                    public void onFailed(String message, String trace) { System.out.println("init notifier: failed " + message); }
                })
                .setLoginNotifier(new LoginNotifier() {
                    public void onSuccess(UserInfo u) {
                        System.out.println("login notifier: uid=" + u.getUID() + " username=" + u.getUserName()
                                + " token=" + u.getToken() + " age=" + u.getAge() + " realName=" + u.getRealName());
                    }
                    public void onCancel() { System.out.println("login notifier: cancelled"); }
                    public void onFailed(String message, String trace) { System.out.println("login notifier: failed " + message); }
                });

        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        idle();
        System.out.println("player agrees to the user protocol");
        Activity protocol = Robolectric.buildActivity(Class.forName(shadowOf(game).getNextStartedActivity().getComponent().getClassName())
                .asSubclass(Activity.class)).setup().get();
        click(protocol.findViewById(ResourceUtils.getId(protocol, "agree_tv")));
        System.out.println("player closes the age notice");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        System.out.println("player taps quick register");
        click(view(ShadowDialog.getLatestDialog(), "register_tv"));
        Dialog registered = ShadowDialog.getLatestDialog();
        System.out.println("register success dialog shows " + text(registered, "username_tv") + " / " + text(registered, "password_tv")
                + "; player taps play");
        click(view(registered, "play_game_tv"));
    }

    static android.view.View view(Dialog dialog, String name) {
        return dialog.findViewById(ResourceUtils.getId(dialog.getContext(), name));
    }

    static String text(Dialog dialog, String name) {
        return ((android.widget.TextView) view(dialog, name)).getText().toString();
    }

    static void click(android.view.View view) throws InterruptedException {
        view.performClick();
        idle();
    }

    /**
     * Lets server answers arrive on the main thread.
     */
    static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
