package com.brarolia.hyxc.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.rxbus.RxBus;
import com.brarolia.hyxc.utils.ViewStyleUtils;

/**
 * A message with a cancel and a confirm button. Confirm closes the dialog and posts RxBus
 * {@code code} with the data given by {@link #setData}; cancel only closes it.
 */
public class ConfirmDialog extends Dialog {
    private final int code;
    private Object data;

    public ConfirmDialog(Context context, int code, String content, String cancelText, String confirmText,
                         boolean cancelable) {
        super(context, R.style.dialogTancStyle);
        this.code = code;
        setContentView(R.layout.dialog_confirm);
        setCancelable(cancelable);
        ViewStyleUtils.setRoundBackground(findViewById(R.id.dialog_root), 0, 0, 10, R.color.color_ffffff);
        ((TextView) findViewById(R.id.content_tv)).setText(content);
        TextView cancel = findViewById(R.id.cancel_tv);
        TextView confirm = findViewById(R.id.confirm_tv);
        cancel.setText(cancelText);
        confirm.setText(confirmText);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.confirm_tv) {
                    onConfirm();
                } else {
                    dismiss();
                }
            }
        };
        cancel.setOnClickListener(click);
        confirm.setOnClickListener(click);
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Aligns the message text (a {@link android.view.Gravity} value; centred by default).
     */
    public void setGravity(int gravity) {
        ((TextView) findViewById(R.id.content_tv)).setGravity(gravity);
    }

    protected void onConfirm() {
        dismiss();
        RxBus.getDefault().post(code, data);
    }
}
