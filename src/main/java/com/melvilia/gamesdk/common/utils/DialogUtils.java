package com.melvilia.gamesdk.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

public class DialogUtils {

    /**
     * Shows the dialog only while the activity is alive; a failed show is logged, not thrown.
     */
    public static void showDialog(Activity activity, Dialog dialog) {
        // A missing or finishing activity has no window to show in.
        if (activity == null || activity.isFinishing() || dialog == null) {
            return;
        }
        // The activity can still go away between the check and the show; that throw is caught
        // here.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A message with one or two buttons; a null cancel text leaves the second button out, and a
     * null listener only closes the dialog.
     */
    public static void showDialog(Activity activity, String message, String confirmText, String cancelText,
                                  final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(confirmText, buttonListener(confirmListener));
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, buttonListener(cancelListener));
        }
        showDialog(activity, builder.create());
    }

    /**
     * Alert buttons close the dialog themselves after the listener runs, so a null listener only
     * closes it.
     */
    private static DialogInterface.OnClickListener buttonListener(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // The dialog here is always one built by AlertDialog.Builder above, so the
                    // cast holds.
                    listener.onClick(((AlertDialog) dialog).getButton(which));
                }
            }
        };
    }
}
