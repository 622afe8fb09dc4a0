package com.brarolia.hyxc.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.brarolia.hyxc.app.AMTApplication;

/**
 * Screen sizes in pixels and dp, dp conversion, and the app's version name.
 */
public class ScreenUtils {
    private static DisplayMetrics metrics() {
        return AMTApplication.getContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getScreenWidthDp() {
        return (int) (metrics().widthPixels / metrics().density);
    }

    public static int dp2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    /**
     * The versionName of the installed app, or "" when it can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
