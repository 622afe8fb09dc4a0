package com.brarolia.hyxc.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarolia.hyxc.app.AMTApplication;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Screen starts, app resources, the system settings page, image encoding and copy-with-tip.
 */
public class IntentUtils {
    public static void startActivity(Activity activity, Class<?> cls, boolean finishCurrent) {
        activity.startActivity(new Intent(activity, cls));
        if (finishCurrent) {
            activity.finish();
        }
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(AMTApplication.getContext(), colorRes);
    }

    public static String getString(int resId, Object... args) {
        return AMTApplication.getContext().getString(resId, args);
    }

    /**
     * Opens this app's page in the system settings, where permissions can be granted.
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * The file's bytes as Base64 (no line breaks), as the picture search sends them; "" when
     * the file can't be read.
     */
    public static String encodeImage(String path) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(path)) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return "";
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Copies the text and shows the tip in a small bubble under the anchor for 1.5 s.
     */
    public static void copyWithTip(Activity activity, String text, String tip, View anchor) {
        ClipUtils.copy(activity, text);
        TextView tipView = new TextView(activity);
        tipView.setText(tip);
        tipView.setTextColor(Color.WHITE);
        tipView.setBackgroundColor(0xCC000000);
        int pad = ScreenUtils.dp2px(8);
        tipView.setPadding(pad, pad / 2, pad, pad / 2);
        final PopupWindow popup = new PopupWindow(tipView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.showAsDropDown(anchor);
        anchor.postDelayed(new Runnable() {
            @Override
            public void run() {
                popup.dismiss();
            }
        }, 1500);
    }
}
