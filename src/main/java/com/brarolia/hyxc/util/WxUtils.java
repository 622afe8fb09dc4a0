/*
 * Reports WeChat as installed when the package manager finds its package name; a
 * NameNotFoundException means it is absent.
 */
package com.brarolia.hyxc.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether the WeChat app is installed.
 */
public class WxUtils {
    public static boolean isWxInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
