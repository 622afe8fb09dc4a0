package com.brarolia.hyxc.ui.dialog;

import android.app.Activity;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.util.ClipUtils;
import com.brarolia.hyxc.util.SpUtils;
import com.brarolia.hyxc.util.ToastUtils;

/**
 * Customer-service contact: shows the service WeChat id that the server's app settings gave
 * (KEY_SERVICE_WX) and copies it on confirm. Type 0, the only one used, is this contact.
 */
public class CustomDialog extends ConfirmDialog {
    public CustomDialog(Activity activity, int type) {
        super(activity, 0, "联系客服\n客服微信：" + serviceWx(),
                activity.getString(R.string.dialog_cancel), "复制微信号", true);
    }

    private static String serviceWx() {
        return SpUtils.get("KEY_SERVICE_WX", "");
    }

    public void showDialog() {
        show();
    }

    @Override
    protected void onConfirm() {
        dismiss();
        ClipUtils.copy(getContext(), serviceWx());
        ToastUtils.show("客服微信已复制");
    }
}
