/*
 * Shows short toasts on the main thread whatever thread calls. Each public method checks the
 * current looper. Off the main thread, it posts a call to itself with the same arguments through
 * one handler bound to the main looper, so a toast is only ever built on the main thread. show
 * uses the standard text toast. showWithIcon builds its own TextView, with the icon above the text
 * and a rounded, translucent dark background.
 */
package com.brarolia.hyxc.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.brarolia.hyxc.app.AMTApplication;

/**
 * Short toasts from any thread: calls off the main thread are handed to it.
 */
public class ToastUtils {
    /**
     * Bound to the main looper, so every posted runnable runs on the UI thread no matter which
     * thread loaded the class.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(final String msg) {
        // A plain worker thread has no looper, so myLooper() returns null there; null differs from
        // the main looper and also takes the post path.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    show(msg);
                }
            });
            return;
        }
        Toast.makeText(AMTApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A centred dark toast with the icon (sizeDp square) above the message.
     */
    public static void showWithIcon(final String msg, final int iconRes, final int sizeDp) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    showWithIcon(msg, iconRes, sizeDp);
                }
            });
            return;
        }
        Context context = AMTApplication.getContext();
        TextView view = new TextView(context);
        view.setText(msg);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        // With sizeDp 24 on a density-2 screen, dp2px gives 48, so the icon is 48 by 48 px and the
        // gap between icon and text is 48 / 3 = 16 px.
        int size = ScreenUtils.dp2px(sizeDp);
        Drawable icon = ContextCompat.getDrawable(context, iconRes);
        // setCompoundDrawables uses the bounds the drawable already has, so they must be set
        // first.
        icon.setBounds(0, 0, size, size);
        view.setCompoundDrawables(null, icon, null, null);
        view.setCompoundDrawablePadding(size / 3);
        int pad = ScreenUtils.dp2px(16);
        view.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        // In ARGB, 0xCC000000 is black at alpha 204 of 255, about 80% opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(ScreenUtils.dp2px(8));
        view.setBackground(background);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
