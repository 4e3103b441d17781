/*
 * Reuses PayDialog and only moves its window. After the parent's window setup, it docks the sheet
 * to the end edge, 360 dp wide and as tall as the screen.
 */
package com.melvilia.gamesdk.pro.pay;

import android.app.Activity;
import android.view.Gravity;
import android.view.WindowManager;

import com.melvilia.gamesdk.common.utils.DialogUtils;
import com.melvilia.gamesdk.common.utils.DimenUtils;
import com.melvilia.gamesdk.pro.order.PayOrder;

/**
 * The pay sheet for landscape games: docked to the right side at full height.
 */
public class LandscapePayDialog extends PayDialog {

    public LandscapePayDialog(Activity activity, PayOrder payInfo) {
        super(activity, payInfo);
    }

    @Override
    protected void setupWindow() {
        // The parent runs first so these three values override whatever it set; setAttributes
        // below applies them.
        super.setupWindow();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.END;
        lp.width = DimenUtils.dp2px(360);
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    public static void start(Activity activity, PayOrder payInfo) {
        DialogUtils.showDialog(activity, new LandscapePayDialog(activity, payInfo));
    }
}
