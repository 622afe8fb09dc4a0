package com.brarolia.hyxc.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.brarolia.hyxc.rxbus.RxBus;

/**
 * Runtime permissions answered through RxBus: the caller's code is posted with "1" when the
 * permission is granted and "0" when it is refused. A permission already held answers at once;
 * otherwise the system asks, and BaseActivity hands the answer to
 * {@link #onRequestPermissionsResult}.
 */
public class PermissionUtils {
    public static void request(Activity activity, int code, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            RxBus.getDefault().post(code, "1");
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, code);
        }
    }

    public static void onRequestPermissionsResult(int code, int[] grantResults) {
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        RxBus.getDefault().post(code, granted ? "1" : "0");
    }
}
