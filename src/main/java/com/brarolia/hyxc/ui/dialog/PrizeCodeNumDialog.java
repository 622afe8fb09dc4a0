package com.brarolia.hyxc.ui.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * Tells the user how many prize codes a watched video earned.
 */
public class PrizeCodeNumDialog extends AlertDialog {
    public PrizeCodeNumDialog(Context context, String count) {
        super(context);
        setMessage("恭喜获得" + count + "张抽奖码");
        setButton(BUTTON_POSITIVE, "知道了", (OnClickListener) null);
    }
}
