package com.brarolia.hyxc.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.brarolia.hyxc.app.AMTApplication;

/**
 * Short toasts from any thread: calls off the main thread are handed to it.
 */
public class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(final String msg) {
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
}
