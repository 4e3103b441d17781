/*
 * Stand-in for the one-tap phone sign-in SDK (not the real one). verify() reads the number of the
 * device's SIM; with no SIM or no number it fails, else it opens AuthPageActivity, a plain
 * authorisation page that hosts the app's LoginAdapter. Logging in there issues a token, which
 * phoneNumberOf() turns back into the number, as the operator's service would.
 */
package cn.fly.verify;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.fly.verify.common.exception.VerifyException;
import cn.fly.verify.ui.component.LoginAdapter;

import java.util.HashMap;
import java.util.Map;

public class FlyVerify {
    static Class<? extends LoginAdapter> adapterClass = LoginAdapter.class;
    static VerifyCallback callback;
    static AuthPageActivity page;
    private static final Map<String, String> issuedTokens = new HashMap<>();

    public static void setAdapterClass(Class<? extends LoginAdapter> clazz) {
        adapterClass = clazz;
    }

    public static void otherLoginAutoFinishOAuthPage(boolean autoFinish) {
    }

    public static void closeOrientationDetector(boolean close) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void verify(VerifyCallback verifyCallback) {
        Application app = ActivityThread.currentApplication();
        String number = simNumber(app);
        if (TextUtils.isEmpty(number)) {
            verifyCallback.onFailure(new VerifyException("未检测到可用的SIM卡", "no SIM number on this device"));
            return;
        }
        callback = verifyCallback;
        Intent intent = new Intent(app, AuthPageActivity.class);
        intent.putExtra(AuthPageActivity.EXTRA_NUMBER, number);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }

    public static void finishOAuthPage() {
        if (page != null) {
            page.finish();
        }
    }

    static String simNumber(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (manager == null || manager.getSimState() != TelephonyManager.SIM_STATE_READY) {
                return null;
            }
            return manager.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    static synchronized String issueToken(String number) {
        String token = java.util.UUID.randomUUID().toString();
        issuedTokens.put(token, number);
        return token;
    }

    /**
     * The number a token was issued for, or null.
     */
    public static synchronized String phoneNumberOf(String token) {
        return issuedTokens.get(token);
    }
}
