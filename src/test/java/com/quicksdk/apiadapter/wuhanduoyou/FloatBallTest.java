/*
 * Checks the floating ball that appears after login: its unread badge, opening the player's
 * message page on a tap, removal when dropped on the delete area and return after a shake, and the
 * red icons shown for a minor. The ball's icon view is looked up in the activity's decor view, and
 * the drawn icon is compared by the resource id it was created from. drag sends a down, a move
 * and, while the window still exists, an up, then runs the main looper for a second so the ball
 * settles. Most assertions run after idling the main looper, because the ball appears and moves
 * through posted work.
 */
package com.quicksdk.apiadapter.wuhanduoyou;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.melvilia.gamesdk.SdkTest;
import com.melvilia.gamesdk.common.base.BaseDialog;
import com.melvilia.gamesdk.common.utils.ResourceUtils;
import com.melvilia.gamesdk.common.view.floatwindow.FloatWindow;
import com.melvilia.gamesdk.common.webview.WebViewActivity;
import com.melvilia.gamesdk.pro.dialog.RealNameDialog;
import com.melvilia.gamesdk.pro.model.LoginInfo;
import com.melvilia.gamesdk.pro.notice.MinorNoticeDialog;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FloatBallTest extends SdkTest {

    /**
     * Moves the main looper clock forward, running delayed tasks such as the ball's appearance
     * after login.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private ImageView ballIcon() {
        // Returns null once the ball's view has left the window, which the delete test relies on.
        return activity.getWindow().getDecorView().findViewById(ResourceUtils.getId(activity, "float_icon"));
    }

    private int iconOf(ImageView icon) {
        // Compares icons by the resource id their drawable was made from, since drawables from one
        // resource are not the same object.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private void drag(View ball, int toX, int toY) {
        long now = SystemClock.uptimeMillis();
        // Touches 5 px inside the ball's top-left corner, and the move target gets the same offset
        // so the ball lands at the given point.
        float x = ball.getX() + 5;
        float y = ball.getY() + 5;
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX + 5, toY + 5, 0));
        // Dropping on the delete area can remove the window during the move, so the up is sent
        // only if the window still exists.
        if (FloatWindow.get() != null) {
            ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX + 5, toY + 5, 0));
        }
        idleFor(1);
    }

    @Test
    public void theBallShowsAfterLoginWithTheUnreadBadgeAndOpensThePlayersPage() throws Exception {
        loginNewPlayer();
        idleFor(1);
        assertNotNull(FloatWindow.get());
        View ball = (View) ballIcon().getParent();
        assertEquals(ResourceUtils.getDrawableId(activity, "dy_sdk_float_icon"), iconOf(ballIcon()));
        View badge = ball.findViewById(ResourceUtils.getId(activity, "red_tv"));
        // The unread count arrives from the server later, so the test waits for the badge.
        waitFor(() -> badge.getVisibility() == View.VISIBLE);

        // Dragging to the ball's own position is a tap, which opens the message page.
        drag(ball, (int) ball.getX(), (int) ball.getY());
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page URL carries type 1 and the player's current token.
        assertTrue(page.getStringExtra("url").contains("page/message?type=1&token=" + LoginInfo.getInstance().getToken()));
    }

    @Test
    public void droppedOnTheDeleteAreaTheBallGoesAndAShakeBringsItBack() throws Exception {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before the activity adapter's onCreate, so a shake listener
        // registered there has a sensor to attach to.
        shadowOf(sensors).addSensor(accelerometer);
        factory.adtActivity().onCreate(activity);
        loginNewPlayer();
        idleFor(1);

        View ball = (View) ballIcon().getParent();
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        // Dropping at the middle of the bottom edge lands on the delete area, which removes the
        // ball and shows a dialog about a shake or a new login bringing it back.
        drag(ball, screenWidth / 2, screenHeight);
        assertNull(FloatWindow.get());
        assertNull(ballIcon());
        assertEquals("拿起手机摇一摇或者重新登录，即可重新展示悬浮球",
                shadowOf(shown(AlertDialog.class)).getMessage().toString());

        // A large sideways acceleration is sent to the listeners as a shake, which brings the ball
        // back after one more second.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{30f, 20f, 9.8f}).setTimestamp(1).build());
        idleFor(1);
        assertNotNull(FloatWindow.get());
        assertNotNull(ballIcon());
    }

    @Test
    public void aMinorsBallIsRedAndTakesTheEdgeIconsAtTheSides() throws Exception {
        // Certifies the player as 12 years old, then logs out and back in with the same account,
        // so the ball is drawn for a known minor.
        loginNewPlayer();
        RealNameDialog realName = shown(RealNameDialog.class);
        ((EditText) view(realName, "username_et")).setText("李四");
        ((EditText) view(realName, "password_et")).setText(AfterLoginTest.idNumber(LocalDate.now().minusYears(12)));
        click(view(realName, "complete_verify_tv"));
        waitFor(() -> shown(MinorNoticeDialog.class) != null);
        shown(MinorNoticeDialog.class).dismiss();
        String username = LoginInfo.getInstance().getUsername();
        String password = LoginInfo.getInstance().getPassword();

        factory.adtUser().logout(activity);
        factory.adtUser().login(activity);
        // Waits for a dialog that has an account field, which the login screen reached after
        // logout has.
        waitFor(() -> shown(BaseDialog.class) != null && view(shown(BaseDialog.class), "account_et") != null);
        BaseDialog page = shown(BaseDialog.class);
        ((EditText) view(page, "account_et")).setText(username);
        ((EditText) view(page, "password_et")).setText(password);
        click(view(page, "login_tv"));
        // The told list keeps earlier entries, so the test waits for its last entry to be this
        // player's login.
        waitFor(() -> told.get(told.size() - 1).startsWith("login " + LoginInfo.getInstance().getUserId()));
        idleFor(1);

        assertEquals(ResourceUtils.getDrawableId(activity, "dy_sdk_float_red_icon"), iconOf(ballIcon()));
        View ball = (View) ballIcon().getParent();
        // Dragging to x 0 docks the ball at the left edge, where it takes the red left icon;
        // dragging to the screen width gives the red right icon.
        drag(ball, 0, 100);
        assertEquals(ResourceUtils.getDrawableId(activity, "dy_sdk_float_red_left_icon"), iconOf(ballIcon()));
        drag(ball, activity.getResources().getDisplayMetrics().widthPixels, 100);
        assertEquals(ResourceUtils.getDrawableId(activity, "dy_sdk_float_red_right_icon"), iconOf(ballIcon()));
    }
}
