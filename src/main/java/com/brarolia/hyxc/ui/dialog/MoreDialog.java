package com.brarolia.hyxc.ui.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.util.ScreenUtils;

/**
 * The title bar's "more" menu: about this app (name and version).
 */
public class MoreDialog extends AlertDialog {
    public MoreDialog(Context context) {
        super(context);
        setTitle(R.string.app_name);
        setMessage("版本 " + ScreenUtils.getVersionName(context));
        setButton(BUTTON_POSITIVE, "知道了", (OnClickListener) null);
    }
}
