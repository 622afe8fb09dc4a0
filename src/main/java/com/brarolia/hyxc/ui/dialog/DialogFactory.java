/*
 * Creates a ProgressDialog whose message comes from a string resource and returns it without
 * showing it. The caller decides whether Back cancels it; taps outside do not.
 */
package com.brarolia.hyxc.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

/**
 * Builds the loading dialog that screens show while they wait.
 */
public class DialogFactory {
    public static Dialog createLoadingDialog(Activity activity, int msgResId, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(msgResId));
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
