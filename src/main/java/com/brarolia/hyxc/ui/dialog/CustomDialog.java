package com.brarolia.hyxc.ui.dialog;

import android.app.Activity;
import android.content.Context;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.util.ClipUtils;
import com.brarolia.hyxc.util.SpUtils;
import com.brarolia.hyxc.util.ToastUtils;

/**
 * Customer-service contact: shows the service WeChat id (setting KEY_SERVICE_WX, else the
 * service_wx string) and copies it on confirm. Type 0, the only one used, is this contact.
 */
public class CustomDialog extends ConfirmDialog {
    public CustomDialog(Activity activity, int type) {
        super(activity, 0, "联系客服\n客服微信：" + serviceWx(activity),
                activity.getString(R.string.dialog_cancel), "复制微信号", true);
    }

    private static String serviceWx(Context context) {
        return SpUtils.get("KEY_SERVICE_WX", context.getString(R.string.service_wx));
    }

    public void showDialog() {
        show();
    }

    @Override
    protected void onConfirm() {
        dismiss();
        ClipUtils.copy(getContext(), serviceWx(getContext()));
        ToastUtils.show("客服微信已复制");
    }
}
