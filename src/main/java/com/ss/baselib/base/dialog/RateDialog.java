/*
 * Asks the user to rate the game with a native AlertDialog and reports the choice to a
 * RateDialogListener as true or false.
 */
package com.ss.baselib.base.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.ss.baselib.base.listener.RateDialogListener;
import com.ss.baselib.base.util.TaskManager;

/**
 * 好评弹窗
 */
public class RateDialog {

    public static void show(Activity activity, RateDialogListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("Enjoying the game? Please rate us!")
                .setPositiveButton("Rate", (dialog, which) -> listener.finish(true))
                .setNegativeButton("Later", (dialog, which) -> listener.finish(false))
                .setOnCancelListener(dialog -> listener.finish(false))
                .show();
    }

    // 任意线程调用
    public static void showOnUiThread(Activity activity, RateDialogListener listener) {
        // Runs show at once on the main thread; from another thread it is posted, so the dialog
        // may appear after this returns.
        TaskManager.execTaskOnUIThread(() -> show(activity, listener));
    }
}
