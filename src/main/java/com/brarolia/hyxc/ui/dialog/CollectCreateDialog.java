package com.brarolia.hyxc.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.presenter.CollectListPresenter;
import com.brarolia.hyxc.rxbus.RxBus;
import com.brarolia.hyxc.ui.base.BaseView;
import com.brarolia.hyxc.util.ToastUtils;

/**
 * Asks for a new favourites folder's name (starting from {@code name}, may be null) and
 * creates it; once created it closes and posts RxBus 35 so the folder list reloads.
 */
public class CollectCreateDialog extends ConfirmDialog implements BaseView {
    private final EditText input;

    public CollectCreateDialog(Context context, boolean cancelable, String name) {
        super(context, 35, "新建收藏夹", context.getString(R.string.dialog_cancel),
                context.getString(R.string.dialog_sure), cancelable);
        input = findViewById(R.id.input_et);
        input.setVisibility(View.VISIBLE);
        input.setText(name);
    }

    @Override
    protected void onConfirm() {
        String name = input.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show("请输入收藏夹名称");
            return;
        }
        new CollectListPresenter("CollectCreatePresenter", this).create(name);
    }

    @Override
    public void onSuccess(String tag, Object data) {
        setData("");
        super.onConfirm();
        ToastUtils.show("创建成功");
    }

    @Override
    public void onError(String tag, String code, String msg) {
        ToastUtils.show(msg);
    }
}
