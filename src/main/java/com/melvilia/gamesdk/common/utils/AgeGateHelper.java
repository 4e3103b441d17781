/*
 * Keeps the day the notice was last shown in the SDK's preferences. shouldShow compares that day
 * with today's date, and show records today before showing the dialog. The dialog's single button
 * then continues the login.
 */
package com.melvilia.gamesdk.common.utils;

import android.app.Activity;
import android.view.View;

import com.melvilia.gamesdk.pro.login.DyApiImpl2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The age-appropriate notice, shown once a day before login; closing it goes on with the login.
 */
public class AgeGateHelper {

    /**
     * Holds the last shown day, formatted by today().
     */
    private static final String KEY_SHOWN_DATE = "age_gate_date";

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * True unless the stored day equals today, so the first check after midnight shows the notice
     * again.
     */
    public boolean shouldShow(Activity activity) {
        return !today().equals(SpUtils.getString(activity, KEY_SHOWN_DATE, ""));
    }

    public void show(final Activity activity) {
        // The day is saved before the dialog opens. The notice therefore counts as shown even if
        // the dialog cannot appear.
        SpUtils.putString(activity, KEY_SHOWN_DATE, today());
        DialogUtils.showDialog(activity, "适龄提示：请根据自身年龄选择适合的游戏内容。未成年人请在监护人的陪同下进行游戏，合理安排游戏时间，享受健康生活。",
                "我知道了", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Login starts only from this button; the dialog cannot be cancelled.
                        DyApiImpl2.getInstance().startLoginFlow(activity, false);
                    }
                }, null);
    }
}
