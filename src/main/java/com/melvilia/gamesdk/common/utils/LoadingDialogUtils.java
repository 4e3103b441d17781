package com.melvilia.gamesdk.common.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * One loading dialog at a time; show replaces the one before it.
 */
public class LoadingDialogUtils {

    /**
     * The dialog now shown, if any. Every show replaces it and every dismiss clears it.
     */
    private static ProgressDialog loadingDialog;

    public static void show(Context context) {
        show(context, "加载中...");
    }

    public static void show(Context context, String text) {
        // The earlier dialog is closed first, even when the new one will not be shown.
        dismiss();
        // For a finishing activity nothing is shown, and the field stays null after dismiss().
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage(text);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public static void dismiss() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadingDialog = null;
    }
}
