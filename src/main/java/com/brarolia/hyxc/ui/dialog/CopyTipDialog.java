package com.brarolia.hyxc.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

/**
 * Tells the user that the pictures were saved and the text copied. May be called from any
 * thread; the dialog shows on the main thread.
 */
public class CopyTipDialog {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Context context;

    public CopyTipDialog(Context context) {
        this.context = context;
    }

    public void showDialog() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setMessage("图片已保存到相册，文字已复制到剪贴板，可直接粘贴分享")
                        .setPositiveButton("知道了", null)
                        .show();
            }
        });
    }
}
