/*
 * Detects shakes from the accelerometer and manages a delete band drawn over the bottom of the
 * current activity. One shared instance keeps the activity last passed to getInstance.
 * registerShake attaches it as a sensor listener, and onSensorChanged calls the shake listener
 * when the force passes 2.5 g and more than a second has passed. showDeleteArea and hideDeleteArea
 * add and remove the band, and isInDeleteArea tests a point against the same size and placement,
 * computed from the screen.
 */
package com.melvilia.gamesdk.pro.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvilia.gamesdk.common.utils.DimenUtils;
import com.melvilia.gamesdk.common.view.floatwindow.Util;

/**
 * The floating ball's helpers: shake detection to bring it back, and the delete area at the bottom
 * of the screen that it can be dropped on.
 */
public class FloatBallHelper implements SensorEventListener {

    public interface OnShakeListener {
        void onShake();
    }

    private static final float SHAKE_THRESHOLD_G = 2.5f;
    private static final long SHAKE_INTERVAL_MS = 1000;
    private static final float DELETE_AREA_WIDTH_DP = 160f;
    private static final float DELETE_AREA_HEIGHT_DP = 100f;

    /**
     * Created on the first getInstance call; its activity changes with each Activity passed in, so
     * views go to the last one.
     */
    private static FloatBallHelper instance;

    private Activity activity;
    private SensorManager sensorManager;
    private OnShakeListener shakeListener;
    private long lastShakeTime;
    private TextView deleteArea;

    /**
     * The helper works on the activity last passed in.
     */
    public static FloatBallHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FloatBallHelper();
        }
        // A context that is not an Activity, such as the application context, leaves the stored
        // activity unchanged.
        if (context instanceof Activity) {
            instance.activity = (Activity) context;
        }
        return instance;
    }

    public void registerShake(Context context, OnShakeListener listener) {
        // Unregistering first leaves no earlier registration behind when this is called again; it
        // also hides the delete area.
        release();
        shakeListener = listener;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // With no sensor service or no accelerometer, nothing is registered and no shake is ever
        // reported; the caller is not told.
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void release() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
        hideDeleteArea();
    }

    public void reset() {
        // Clearing the time lets the next strong enough movement count at once instead of waiting
        // out the one-second gap.
        lastShakeTime = 0;
        hideDeleteArea();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Magnitude of the three axes divided by standard gravity: at rest about 1.0, and 30 m/s²
        // gives about 3.06, above the 2.5 threshold.
        double gForce = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        long now = System.currentTimeMillis();
        // Both tests must pass: a peak 800 ms after the last counted one is ignored, one 1200 ms
        // after is counted.
        if (gForce > SHAKE_THRESHOLD_G && now - lastShakeTime > SHAKE_INTERVAL_MS) {
            lastShakeTime = now;
            if (shakeListener != null) {
                shakeListener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void showDeleteArea() {
        // Calling again while the band is shown does nothing, and without an activity there is
        // nowhere to add it.
        if (deleteArea != null || activity == null) {
            return;
        }
        deleteArea = new TextView(activity);
        deleteArea.setText("拖到此处隐藏");
        deleteArea.setTextColor(Color.WHITE);
        deleteArea.setGravity(Gravity.CENTER);
        deleteArea.setBackgroundColor(Color.parseColor("#CCE53935"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimenUtils.dp2px(DELETE_AREA_WIDTH_DP),
                DimenUtils.dp2px(DELETE_AREA_HEIGHT_DP), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(deleteArea, params);
    }

    public void hideDeleteArea() {
        if (deleteArea != null && deleteArea.getParent() != null) {
            ((ViewGroup) deleteArea.getParent()).removeView(deleteArea);
        }
        // Cleared even when the view had no parent, so the next showDeleteArea builds a fresh one.
        deleteArea = null;
    }

    /**
     * Whether a point lies in the delete area, the band at the bottom centre of the screen.
     */
    public boolean isInDeleteArea(int x, int y) {
        if (activity == null) {
            return false;
        }
        int width = DimenUtils.dp2px(DELETE_AREA_WIDTH_DP);
        int left = (Util.getScreenWidth(activity) - width) / 2;
        int top = Util.getScreenHeight(activity) - DimenUtils.dp2px(DELETE_AREA_HEIGHT_DP);
        // Example with dp2px giving 480 and 300 px on a 1080 by 2340 screen: left is 300, right
        // 780, top 2040, so (500, 2100) is inside and (200, 2100) is not; any y below the top
        // counts, with no lower limit.
        return x >= left && x <= left + width && y >= top;
    }
}
