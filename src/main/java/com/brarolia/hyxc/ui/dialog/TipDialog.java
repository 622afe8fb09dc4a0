package com.brarolia.hyxc.ui.dialog;

import android.content.Context;

import com.brarolia.hyxc.R;

/**
 * A {@link ConfirmDialog} with a plain cancel button that can be hidden.
 */
public class TipDialog extends ConfirmDialog {
    public TipDialog(Context context, int code, String content, String sureText) {
        super(context, code, content, context.getString(R.string.dialog_cancel), sureText, true);
    }

    public void setCancelVisibility(int visibility) {
        findViewById(R.id.cancel_tv).setVisibility(visibility);
    }
}
